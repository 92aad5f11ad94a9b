// Stand-in for the camera library's error delivery task: the capture's result task (imaging.ImageResultTask) under the name its error path uses.
package dispatch

typealias ErrorTask = imaging.ImageResultTask
