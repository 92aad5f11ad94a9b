// Stand-in for a monitor's event (open: a plugin's pending call is one).
package monitorevents

open class Event
