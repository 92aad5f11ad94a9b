// Stand-in for Play services' connection result.
package results

class ConnectionStatus
