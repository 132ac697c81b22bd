/* A schedule list entry as its row callbacks see it (DeferredActionTask kind 8 passes its id). */
package model

data class ScheduleEntry(val id: String)
