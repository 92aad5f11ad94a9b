// Stand-in for the social SDK's HTTP verb: the graph enum under another name.
package http

typealias HttpVerb = graph.HttpMethod
