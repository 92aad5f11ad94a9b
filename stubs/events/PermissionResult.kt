// Stand-in for a permission request's result.
package events

class PermissionResult
