// Stand-in for a monitor's event.
package monitorevents

class Event
