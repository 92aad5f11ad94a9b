// Stand-in for the social SDK's report-request callback.
package O1

class q_2(kind: Int, report: Any?)
