// Stand-in for a named Firebase app instance, under the name the channel code uses (hands on to firebaseapps.AppInstance).
package platform

typealias AppInstance = firebaseapps.AppInstance
