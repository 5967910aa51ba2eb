// Part of the stand-in for the AMS backend server, which can't be had here: a stable's calendar
// (api/stables/{id}/calendar/events), made of its groups' phases and plan actions.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import java.time.LocalDate
import alsarix.admin.network.CalendarEventDto

/**
 * The events overlapping [from, to]: each phase from its start to its end (or its expected end while it
 * runs), kind "Phase" with the phase type as title; each action over its dates, kind "Action", with its
 * plan's name as description.
 */
fun BackendState.calendarEvents(stableId: String, from: LocalDate, to: LocalDate): List<CalendarEventDto> {
    val events = groups.values.filter { it.stableId == stableId }.flatMap { g ->
        synchronized(g) {
            g.phases.map { p ->
                CalendarEventDto(p.id, p.type, p.startDate, p.endDate ?: p.expectedEndDate ?: p.startDate, "Phase", g.id, g.base.name)
            } + g.plans.flatMap { plan ->
                plan.actions.map { a -> CalendarEventDto(a.id, a.title, a.startDate, a.endDate, "Action", g.id, g.base.name, plan.name) }
            }
        }
    }
    return events.filter { e -> !LocalDate.parse(e.startDate).isAfter(to) && !LocalDate.parse(e.endDate ?: e.startDate).isBefore(from) }
        .sortedWith(compareBy({ it.startDate }, { it.kind != "Phase" }, { it.title.norm() }))
}

fun Route.calendarRoutes(state: BackendState) {
    get("/api/stables/{id}/calendar/events") {
        val stable = call.visibleStable(state) ?: return@get
        val from = call.dateOr400(call.request.queryParameters["from"], "από") ?: return@get
        val to = call.dateOr400(call.request.queryParameters["to"], "έως") ?: return@get
        if (to.isBefore(from)) return@get call.fail(HttpStatusCode.BadRequest, "Το τέλος του διαστήματος είναι πριν από την αρχή του.")
        call.respond(state.calendarEvents(stable.id, from, to))
    }
}
