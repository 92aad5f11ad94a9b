// Stand-in for the path provider plugin under the names the app also uses: the same API host and errors as pathprovider.
package paths

typealias PathsHostApiImpl = pathprovider.PathProviderApiImpl
typealias PathsApi = pathprovider.PathProviderMessages
