// Stand-in for the social SDK's graph enums.
package graph

enum class HttpMethod { GET, POST }

enum class LoggingBehavior { APP_EVENTS }
