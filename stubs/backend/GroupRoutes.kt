// Part of the stand-in for the AMS backend server, which can't be had here: a stable's groups
// (api/stables/{id}/groups) with their phases, plans and actions, milkings and animal count
// history, and the plan templates (api/plan-templates). Kept in memory.
package stubs.backend

import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.round
import alsarix.admin.network.ActionCompletedRequest
import alsarix.admin.network.AnimalCountSeriesPointDto
import alsarix.admin.network.ApplyTemplateRequest
import alsarix.admin.network.ChangePhaseRequest
import alsarix.admin.network.CreateAdhocPlanRequest
import alsarix.admin.network.CreateGroupRequest
import alsarix.admin.network.CreateMilkingRequest
import alsarix.admin.network.CreateOrUpdatePlanTemplateActionDto
import alsarix.admin.network.CreatePlanActionDto
import alsarix.admin.network.CreatePlanTemplateRequest
import alsarix.admin.network.GroupActionDto
import alsarix.admin.network.GroupAnimalCountChangeDto
import alsarix.admin.network.GroupDto
import alsarix.admin.network.GroupMilkingDto
import alsarix.admin.network.GroupPhaseDto
import alsarix.admin.network.GroupPlanDto
import alsarix.admin.network.GroupRationDto
import alsarix.admin.network.PlanTemplateActionDto
import alsarix.admin.network.PlanTemplateDto
import alsarix.admin.network.SetAnimalCountRequest
import alsarix.admin.network.StartPhaseRequest
import alsarix.admin.network.UpdateGroupRequest
import alsarix.admin.network.UpdateMilkingRequest
import alsarix.admin.network.UpdatePhaseRequest
import alsarix.admin.network.UpdatePlanRequest
import alsarix.admin.network.UpdatePlanTemplateRequest
import alsarix.admin.ui.GroupActionCategoryUi
import alsarix.admin.ui.GroupHousingUi
import alsarix.admin.ui.GroupPhaseCatalogUi
import alsarix.admin.ui.GroupPhaseUi
import alsarix.admin.ui.GroupSpeciesUi
import alsarix.admin.ui.GroupTypeUi
import alsarix.admin.ui.StepMoneyFlowUi

/** A stored group: its own fields in [base]; its count and current phase follow from its history. */
class GroupRecord(val stableId: String, var base: GroupDto) {
    val id: String get() = base.id
    val phases = mutableListOf<GroupPhaseDto>()
    val plans = mutableListOf<GroupPlanDto>()
    val milkings = mutableListOf<GroupMilkingDto>()
    /** Oldest first; each entry's previousCount is the newCount before it. */
    val countChanges = mutableListOf<GroupAnimalCountChangeDto>()
    val rations = mutableListOf<GroupRationDto>()
    /** Daily cost id -> the cost entered by hand. */
    val manualCosts = mutableMapOf<String, Double>()

    val animalCount: Int get() = countChanges.lastOrNull()?.newCount ?: 0

    fun dto() = base.copy(animalCount = animalCount, currentPhase = phases.firstOrNull { it.endDate == null })

    /** The count on [day]: the last change made on or before it. */
    fun countOn(day: LocalDate): Int = countChanges.lastOrNull { !LocalDate.parse(it.changeDate).isAfter(day) }?.newCount ?: 0

    /** Rebuilds previousCount and delta along the history after an entry came or went. */
    fun rechain() {
        var previous = 0
        countChanges.replaceAll { c -> c.copy(previousCount = previous, delta = c.newCount - previous).also { previous = c.newCount } }
    }
}

fun newId(): String = UUID.randomUUID().toString()

/** [text] as a date, or null after answering 400 with [what] in the message. */
suspend fun ApplicationCall.dateOr400(text: String?, what: String): LocalDate? =
    runCatching { LocalDate.parse(text!!.take(10)) }.getOrNull()
        ?: run { fail(HttpStatusCode.BadRequest, "Μη έγκυρη ημερομηνία ($what)."); null }

private fun money(x: Double) = round(x * 100) / 100

/** The stable in the path if the acting user may manage its groups (owner or grantee), else null after answering 404/403. */
internal suspend fun ApplicationCall.groupsStable(state: BackendState): Stable? {
    val stable = visibleStable(state) ?: return null
    val perms = if (stable.ownerUserId == acting.id) stable.owner else state.grants[acting.id to stable.id]
    if (perms?.canManageGroups == true) return stable
    fail(HttpStatusCode.Forbidden, "Δεν έχετε δικαίωμα διαχείρισης ομάδων σε αυτόν τον στάβλο.")
    return null
}

/** The group in the path, in a stable whose groups the acting user manages, else null after answering. */
internal suspend fun ApplicationCall.groupOr404(state: BackendState): GroupRecord? {
    val stable = groupsStable(state) ?: return null
    return state.groups[parameters["gid"].orEmpty()]?.takeIf { it.stableId == stable.id }
        ?: run { fail(HttpStatusCode.NotFound, "Η ομάδα δεν βρέθηκε."); null }
}

private fun groupProblem(name: String?, species: String?, type: String?, housing: String?, bcs: Double?, weight: Double?, milk: List<Double?>): String? = when {
    name != null && name.isBlank() -> "Το όνομα της ομάδας είναι υποχρεωτικό."
    name != null && name.length > 100 -> "Το όνομα της ομάδας δεν μπορεί να ξεπερνά τους 100 χαρακτήρες."
    species != null && GroupSpeciesUi.entries.none { it.serverName == species } -> "Άγνωστο είδος ζώων."
    type != null && GroupTypeUi.entries.none { it.serverName == type } -> "Άγνωστος τύπος ομάδας."
    housing != null && GroupHousingUi.entries.none { it.serverName == housing } -> "Άγνωστος τρόπος σταβλισμού."
    bcs != null && bcs !in 1.0..5.0 -> "Η θρεπτική κατάσταση (BCS) πρέπει να είναι από 1 έως 5."
    weight != null && weight <= 0 -> "Το μέσο βάρος πρέπει να είναι θετικό."
    milk.any { it != null && it < 0 } -> "Η ποσότητα γάλακτος δεν μπορεί να είναι αρνητική."
    else -> null
}

private fun GroupRecord.nameTaken(state: BackendState, name: String) =
    state.groups.values.any { it.stableId == stableId && it.id != id && it.base.name.norm() == name.norm() }

fun Route.groupRoutes(state: BackendState) {
    route("/api/stables/{id}/groups") {
        get {
            val stable = call.groupsStable(state) ?: return@get
            val search = call.request.queryParameters["search"]?.norm()?.trim().orEmpty()
            val rows = state.groups.values.filter { it.stableId == stable.id && it.base.name.norm().contains(search) }
                .map { synchronized(it) { it.dto() } }
                .sortedWith(compareBy({ it.name.norm() }, { it.id }))
            call.respond(rows.page(call))
        }
        post {
            val stable = call.groupsStable(state) ?: return@post
            val req = call.body<CreateGroupRequest>() ?: return@post
            groupProblem(req.name, req.species, req.groupType, req.housing, req.bodyConditionScore, req.averageWeightKg, listOf(req.defaultMilkLitersPerAnimal))
                ?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            if (req.deviceCount < 0) return@post call.fail(HttpStatusCode.BadRequest, "Το πλήθος ζώων δεν μπορεί να είναι αρνητικό.")
            val group = GroupRecord(stable.id, GroupDto(
                newId(), req.name.trim(), req.description?.trim()?.ifBlank { null }, req.groupType, req.species, null, 0,
                req.housing, req.bodyConditionScore, req.averageWeightKg, req.defaultMilkLitersPerAnimal,
            ))
            if (group.nameTaken(state, group.base.name)) return@post call.fail(HttpStatusCode.Conflict, "Υπάρχει ήδη ομάδα με αυτό το όνομα στον στάβλο.")
            group.countChanges += GroupAnimalCountChangeDto(newId(), LocalDate.now().toString(), 0, req.deviceCount, req.deviceCount, "Αρχικό πλήθος")
            state.groups[group.id] = group
            call.respond(HttpStatusCode.Created, group.dto())
        }
        route("/{gid}") {
            get {
                val g = call.groupOr404(state) ?: return@get
                call.respond(synchronized(g) { g.dto() })
            }
            put {
                val g = call.groupOr404(state) ?: return@put
                val req = call.body<UpdateGroupRequest>() ?: return@put
                groupProblem(req.name, req.species, req.type, req.housing, req.bodyConditionScore, req.averageWeightKg,
                    listOf(req.defaultMilkLitersPerAnimal, req.customDefaultMilkingLiters))?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
                if (req.name != null && g.nameTaken(state, req.name)) return@put call.fail(HttpStatusCode.Conflict, "Υπάρχει ήδη ομάδα με αυτό το όνομα στον στάβλο.")
                if (req.type != null && req.type != g.base.type && g.phases.isNotEmpty()) {
                    return@put call.fail(HttpStatusCode.Conflict, "Ο τύπος δεν αλλάζει σε ομάδα με φάσεις· διαγράψτε πρώτα τις φάσεις της.")
                }
                val dto = synchronized(g) {
                    g.base = g.base.run {
                        copy(
                            name = req.name?.trim() ?: name,
                            description = req.description?.trim()?.ifBlank { null } ?: description,
                            type = req.type ?: type,
                            species = req.species ?: species,
                            primaryRaceId = req.primaryRaceId ?: primaryRaceId,
                            housing = req.housing ?: housing,
                            bodyConditionScore = req.bodyConditionScore ?: bodyConditionScore,
                            averageWeightKg = req.averageWeightKg ?: averageWeightKg,
                            defaultMilkLitersPerAnimal = req.defaultMilkLitersPerAnimal ?: defaultMilkLitersPerAnimal,
                            customDefaultMilkingLiters = req.customDefaultMilkingLiters ?: customDefaultMilkingLiters,
                        )
                    }
                    g.dto()
                }
                call.respond(dto)
            }
            delete {
                val g = call.groupOr404(state) ?: return@delete
                state.groups.remove(g.id)
                call.respond(HttpStatusCode.NoContent)
            }
            phaseRoutes(state)
            planRoutes(state)
            milkingRoutes(state)
            countRoutes(state)
            rationRoutes(state)
        }
    }
    templateRoutes(state)
}

// Phases ------------------------------------------------------------------------------------------

/** Types whose phases start over after the last one; the others end with it. */
private val cyclicTypes = setOf(GroupTypeUi.ProductiveMothers, GroupTypeUi.BreedingMales)

/** The phase [type] as allowed for [group], or the reason it isn't. */
private fun allowedPhase(group: GroupRecord, type: String): Pair<GroupPhaseUi?, String?> {
    val allowed = GroupPhaseCatalogUi.allowedFor(group.base.type)
    if (allowed.isEmpty()) return null to "Οι μη παραγωγικές ομάδες δεν έχουν φάσεις."
    val phase = allowed.firstOrNull { it.serverName == type } ?: return null to "Η φάση δεν επιτρέπεται για αυτόν τον τύπο ομάδας."
    return phase to null
}

/** The phase that follows [current] in the group type's order, or null after the last of a non-cyclic type. */
fun nextPhase(groupType: String, current: GroupPhaseUi): GroupPhaseUi? {
    val allowed = GroupPhaseCatalogUi.allowedFor(groupType)
    val index = allowed.indexOf(current)
    if (index < 0) return null
    return allowed.getOrNull(index + 1) ?: allowed.first().takeIf { GroupTypeUi.fromServer(groupType) in cyclicTypes }
}

private fun expectedEnd(phase: GroupPhaseUi, start: LocalDate) = start.plusDays(GroupPhaseCatalogUi.defaultDuration(phase).toLong())

private fun Route.phaseRoutes(state: BackendState) = route("/phases") {
    get {
        val g = call.groupOr404(state) ?: return@get
        call.respond(synchronized(g) { g.phases.sortedByDescending { it.startDate } })
    }
    post {
        val g = call.groupOr404(state) ?: return@post
        val req = call.body<StartPhaseRequest>() ?: return@post
        val (phase, problem) = allowedPhase(g, req.phaseType)
        if (phase == null) return@post call.fail(HttpStatusCode.BadRequest, problem!!)
        val start = call.dateOr400(req.startDate, "έναρξη") ?: return@post
        val end = if (req.expectedEndDate.isBlank()) expectedEnd(phase, start) else call.dateOr400(req.expectedEndDate, "αναμενόμενη λήξη") ?: return@post
        if (end.isBefore(start)) return@post call.fail(HttpStatusCode.BadRequest, "Η αναμενόμενη λήξη δεν μπορεί να είναι πριν από την έναρξη.")
        val result = synchronized(g) {
            when {
                g.phases.any { it.endDate == null } -> HttpStatusCode.Conflict to "Η ομάδα έχει ήδη τρέχουσα φάση· κάντε αλλαγή φάσης."
                g.phases.any { LocalDate.parse(it.endDate).isAfter(start) } -> HttpStatusCode.BadRequest to "Η έναρξη πέφτει μέσα σε προηγούμενη φάση."
                else -> GroupPhaseDto(newId(), phase.serverName, start.toString(), null, end.toString(), req.isBeingMilked && phase.supportsMilkingFlag)
                    .also { g.phases += it }
            }
        }
        if (result is GroupPhaseDto) call.respond(HttpStatusCode.Created, result)
        else (result as Pair<*, *>).let { call.fail(it.first as HttpStatusCode, it.second as String) }
    }
    post("/change") {
        val g = call.groupOr404(state) ?: return@post
        val req = call.body<ChangePhaseRequest>() ?: return@post
        val (phase, problem) = allowedPhase(g, req.newPhaseType)
        if (phase == null) return@post call.fail(HttpStatusCode.BadRequest, problem!!)
        val day = call.dateOr400(req.changeDate, "αλλαγή") ?: return@post
        val end = req.expectedEndDate?.let { call.dateOr400(it, "αναμενόμενη λήξη") ?: return@post } ?: expectedEnd(phase, day)
        if (end.isBefore(day)) return@post call.fail(HttpStatusCode.BadRequest, "Η αναμενόμενη λήξη δεν μπορεί να είναι πριν από την αλλαγή.")
        val result = synchronized(g) {
            val current = g.phases.firstOrNull { it.endDate == null }
            val currentUi = current?.let { GroupPhaseUi.fromServer(it.type) }
            val next = currentUi?.let { nextPhase(g.base.type, it) }
            when {
                current == null || currentUi == null -> HttpStatusCode.Conflict to "Η ομάδα δεν έχει τρέχουσα φάση· ξεκινήστε πρώτα μία."
                next == null -> HttpStatusCode.Conflict to "Η τρέχουσα φάση είναι η τελευταία για αυτόν τον τύπο ομάδας."
                next != phase -> HttpStatusCode.BadRequest to "Η νέα φάση πρέπει να είναι η επόμενη στη σειρά των φάσεων της ομάδας."
                day.isBefore(LocalDate.parse(current.startDate)) -> HttpStatusCode.BadRequest to "Η αλλαγή δεν μπορεί να είναι πριν από την έναρξη της τρέχουσας φάσης."
                else -> {
                    g.phases[g.phases.indexOf(current)] = current.copy(endDate = day.toString())
                    GroupPhaseDto(newId(), phase.serverName, day.toString(), null, end.toString(), req.isBeingMilked && phase.supportsMilkingFlag)
                        .also { g.phases += it }
                }
            }
        }
        if (result is GroupPhaseDto) call.respond(HttpStatusCode.Created, result)
        else (result as Pair<*, *>).let { call.fail(it.first as HttpStatusCode, it.second as String) }
    }
    put("/{pid}") {
        val g = call.groupOr404(state) ?: return@put
        val req = call.body<UpdatePhaseRequest>() ?: return@put
        val (phase, problem) = allowedPhase(g, req.phaseType)
        if (phase == null) return@put call.fail(HttpStatusCode.BadRequest, problem!!)
        val stored = synchronized(g) { g.phases.firstOrNull { it.id == call.parameters["pid"] } }
            ?: return@put call.fail(HttpStatusCode.NotFound, "Η φάση δεν βρέθηκε.")
        val start = call.dateOr400(req.startDate ?: stored.startDate, "έναρξη") ?: return@put
        val end = req.endDate?.let { call.dateOr400(it, "λήξη") ?: return@put }
        val expected = req.expectedEndDate?.let { call.dateOr400(it, "αναμενόμενη λήξη") ?: return@put }
        if (end != null && end.isBefore(start) || expected != null && expected.isBefore(start)) {
            return@put call.fail(HttpStatusCode.BadRequest, "Η λήξη δεν μπορεί να είναι πριν από την έναρξη.")
        }
        val result = synchronized(g) {
            if (end == null && g.phases.any { it.id != stored.id && it.endDate == null }) {
                HttpStatusCode.Conflict to "Η ομάδα έχει ήδη τρέχουσα φάση· ορίστε λήξη σε αυτήν."
            } else {
                stored.copy(type = phase.serverName, startDate = start.toString(), endDate = end?.toString(),
                    expectedEndDate = expected?.toString() ?: stored.expectedEndDate, isBeingMilked = req.isBeingMilked && phase.supportsMilkingFlag)
                    .also { g.phases[g.phases.indexOfFirst { p -> p.id == stored.id }] = it }
            }
        }
        if (result is GroupPhaseDto) call.respond(result)
        else (result as Pair<*, *>).let { call.fail(it.first as HttpStatusCode, it.second as String) }
    }
    // Deleting the current phase undoes the change that opened it: the phase it ended is open again.
    delete("/{pid}") {
        val g = call.groupOr404(state) ?: return@delete
        val removed = synchronized(g) {
            val phase = g.phases.firstOrNull { it.id == call.parameters["pid"] } ?: return@synchronized false
            g.phases.remove(phase)
            if (phase.endDate == null) {
                val before = g.phases.filter { it.endDate == phase.startDate }.maxByOrNull { it.startDate }
                if (before != null) g.phases[g.phases.indexOf(before)] = before.copy(endDate = null)
            }
            true
        }
        if (!removed) return@delete call.fail(HttpStatusCode.NotFound, "Η φάση δεν βρέθηκε.")
        call.respond(HttpStatusCode.NoContent)
    }
}

// Plans and actions -------------------------------------------------------------------------------

private fun CreatePlanActionDto.problem(): String? {
    val start = runCatching { LocalDate.parse(startDate.take(10)) }.getOrNull()
    val end = runCatching { LocalDate.parse(endDate.take(10)) }.getOrNull()
    return when {
        title.isBlank() -> "Ο τίτλος της ενέργειας είναι υποχρεωτικός."
        GroupActionCategoryUi.entries.none { it.serverName == category } -> "Άγνωστη κατηγορία ενέργειας."
        start == null || end == null -> "Μη έγκυρη ημερομηνία ενέργειας."
        end.isBefore(start) -> "Η λήξη της ενέργειας «${title.trim()}» δεν μπορεί να είναι πριν από την έναρξη."
        else -> moneyProblem(moneyFlow, amount)
    }
}

private fun moneyProblem(flow: String, amount: Double?): String? = when {
    StepMoneyFlowUi.entries.none { it.serverName == flow } -> "Άγνωστη κίνηση χρημάτων."
    amount != null && amount < 0 -> "Το ποσό δεν μπορεί να είναι αρνητικό."
    flow != StepMoneyFlowUi.None.serverName && amount == null -> "Συμπληρώστε το ποσό της κίνησης χρημάτων."
    else -> null
}

private fun CreatePlanActionDto.toAction(id: String, planId: String?, completed: Boolean = false) = GroupActionDto(
    id, planId, title.trim(), category, customCategoryName?.trim()?.ifBlank { null }, description?.trim()?.ifBlank { null }, medicineId, null,
    startDate.take(10), endDate.take(10), moneyFlow, amount.takeIf { moneyFlow != StepMoneyFlowUi.None.serverName }, notes?.trim()?.ifBlank { null }, completed,
)

/** The template's actions for a plan applied on [applicationDate]: each at the date plus its day offsets. */
fun PlanTemplateDto.actionsAt(applicationDate: LocalDate): List<CreatePlanActionDto> = actions.map {
    CreatePlanActionDto(
        it.title, it.category, null, it.description, it.medicineId,
        applicationDate.plusDays(it.startDayOffset.toLong()).toString(), applicationDate.plusDays(it.endDayOffset.toLong()).toString(),
        it.moneyFlow, it.amount,
    )
}

private fun GroupPlanDto.sorted() = copy(actions = actions.sortedWith(compareBy({ it.startDate }, { it.title })))

private fun Route.planRoutes(state: BackendState) {
    route("/plans") {
        get {
            val g = call.groupOr404(state) ?: return@get
            call.respond(synchronized(g) { g.plans.sortedWith(compareByDescending<GroupPlanDto> { it.applicationDate }.thenBy { it.name }).map { it.sorted() } })
        }
        post {
            val g = call.groupOr404(state) ?: return@post
            val req = call.body<CreateAdhocPlanRequest>() ?: return@post
            if (req.name.isBlank()) return@post call.fail(HttpStatusCode.BadRequest, "Το όνομα του σχεδίου είναι υποχρεωτικό.")
            val day = call.dateOr400(req.applicationDate, "εφαρμογή") ?: return@post
            if (req.actions.isEmpty()) return@post call.fail(HttpStatusCode.BadRequest, "Προσθέστε τουλάχιστον μία ενέργεια στο σχέδιο.")
            req.actions.firstNotNullOfOrNull { it.problem() }?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            val id = newId()
            val plan = GroupPlanDto(id, req.name.trim(), req.description?.trim()?.ifBlank { null }, day.toString(), null, req.actions.map { it.toAction(newId(), id) })
            synchronized(g) { g.plans += plan }
            call.respond(HttpStatusCode.Created, plan.sorted())
        }
        post("/apply-template") {
            val g = call.groupOr404(state) ?: return@post
            val req = call.body<ApplyTemplateRequest>() ?: return@post
            val template = state.planTemplates[req.templateId]?.takeIf { call.canSee(it) }
                ?: return@post call.fail(HttpStatusCode.NotFound, "Το πρότυπο δεν βρέθηκε.")
            val day = call.dateOr400(req.applicationDate, "εφαρμογή") ?: return@post
            val actions = req.actions ?: template.actionsAt(day)
            if (actions.isEmpty()) return@post call.fail(HttpStatusCode.BadRequest, "Το πρότυπο δεν έχει ενέργειες.")
            actions.firstNotNullOfOrNull { it.problem() }?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
            val id = newId()
            val plan = GroupPlanDto(id, req.nameOverride?.trim()?.ifBlank { null } ?: template.name, template.description, day.toString(), template.id,
                actions.map { it.toAction(newId(), id) })
            synchronized(g) { g.plans += plan }
            call.respond(HttpStatusCode.Created, plan.sorted())
        }
        // Moving the application date moves the plan's actions by as many days.
        put("/{planId}") {
            val g = call.groupOr404(state) ?: return@put
            val req = call.body<UpdatePlanRequest>() ?: return@put
            if (req.name.isBlank()) return@put call.fail(HttpStatusCode.BadRequest, "Το όνομα του σχεδίου είναι υποχρεωτικό.")
            val day = call.dateOr400(req.applicationDate, "εφαρμογή") ?: return@put
            val plan = synchronized(g) {
                val index = g.plans.indexOfFirst { it.id == call.parameters["planId"] }
                if (index < 0) return@synchronized null
                val old = g.plans[index]
                val shift = ChronoUnit.DAYS.between(LocalDate.parse(old.applicationDate), day)
                fun String.moved() = LocalDate.parse(this).plusDays(shift).toString()
                old.copy(name = req.name.trim(), description = req.description.trim().ifBlank { null }, applicationDate = day.toString(),
                    actions = old.actions.map { it.copy(startDate = it.startDate.moved(), endDate = it.endDate.moved()) })
                    .also { g.plans[index] = it }
            } ?: return@put call.fail(HttpStatusCode.NotFound, "Το σχέδιο δεν βρέθηκε.")
            call.respond(plan.sorted())
        }
        delete("/{planId}") {
            val g = call.groupOr404(state) ?: return@delete
            val removed = synchronized(g) { g.plans.removeIf { it.id == call.parameters["planId"] } }
            if (!removed) return@delete call.fail(HttpStatusCode.NotFound, "Το σχέδιο δεν βρέθηκε.")
            call.respond(HttpStatusCode.NoContent)
        }
    }
    route("/actions/{actionId}") {
        /** Replaces the action through [change] in its plan; null when there is no such action. */
        fun GroupRecord.replaceAction(id: String?, change: (GroupActionDto) -> GroupActionDto): GroupActionDto? = synchronized(this) {
            val planIndex = plans.indexOfFirst { p -> p.actions.any { it.id == id } }
            if (planIndex < 0) return@synchronized null
            val plan = plans[planIndex]
            val updated = change(plan.actions.first { it.id == id })
            plans[planIndex] = plan.copy(actions = plan.actions.map { if (it.id == id) updated else it })
            updated
        }
        put {
            val g = call.groupOr404(state) ?: return@put
            val req = call.body<CreatePlanActionDto>() ?: return@put
            req.problem()?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
            val action = g.replaceAction(call.parameters["actionId"]) { req.toAction(it.id, it.planId, it.isCompleted).copy(medicineName = it.medicineName.takeIf { _ -> req.medicineId == it.medicineId }) }
                ?: return@put call.fail(HttpStatusCode.NotFound, "Η ενέργεια δεν βρέθηκε.")
            call.respond(action)
        }
        put("/completed") {
            val g = call.groupOr404(state) ?: return@put
            val req = call.body<ActionCompletedRequest>() ?: return@put
            val action = g.replaceAction(call.parameters["actionId"]) { it.copy(isCompleted = req.isCompleted) }
                ?: return@put call.fail(HttpStatusCode.NotFound, "Η ενέργεια δεν βρέθηκε.")
            call.respond(action)
        }
        delete {
            val g = call.groupOr404(state) ?: return@delete
            val removed = synchronized(g) {
                val planIndex = g.plans.indexOfFirst { p -> p.actions.any { it.id == call.parameters["actionId"] } }
                if (planIndex >= 0) g.plans[planIndex] = g.plans[planIndex].let { p -> p.copy(actions = p.actions.filter { it.id != call.parameters["actionId"] }) }
                planIndex >= 0
            }
            if (!removed) return@delete call.fail(HttpStatusCode.NotFound, "Η ενέργεια δεν βρέθηκε.")
            call.respond(HttpStatusCode.NoContent)
        }
    }
}

// Plan templates ----------------------------------------------------------------------------------

/** System templates and the acting user's own; a super admin acting as no one sees them all. */
private fun ApplicationCall.canSee(t: PlanTemplateDto) = t.isSystem || t.ownerUserId == acting.id || (acting == me && me.isSuperAdmin)

/** Whether the caller may change [t]: its owner, or a super admin. */
private fun ApplicationCall.canEdit(t: PlanTemplateDto) = me.isSuperAdmin || (!t.isSystem && t.ownerUserId == acting.id)

private fun templateProblem(name: String, actions: List<CreateOrUpdatePlanTemplateActionDto>): String? = when {
    name.isBlank() -> "Το όνομα του προτύπου είναι υποχρεωτικό."
    actions.isEmpty() -> "Προσθέστε τουλάχιστον μία ενέργεια στο πρότυπο."
    else -> actions.firstNotNullOfOrNull {
        when {
            it.title.isBlank() -> "Ο τίτλος της ενέργειας είναι υποχρεωτικός."
            GroupActionCategoryUi.entries.none { c -> c.serverName == it.category } -> "Άγνωστη κατηγορία ενέργειας."
            it.startDayOffset < 0 -> "Η ενέργεια «${it.title.trim()}» δεν μπορεί να ξεκινά πριν από την εφαρμογή του σχεδίου."
            it.endDayOffset < it.startDayOffset -> "Η ενέργεια «${it.title.trim()}» δεν μπορεί να λήγει πριν ξεκινήσει."
            else -> moneyProblem(it.moneyFlow, it.amount)
        }
    }
}

/** The actions as stored: those with a known id keep it, new ones get one. */
private fun List<CreateOrUpdatePlanTemplateActionDto>.stored(old: List<PlanTemplateActionDto>) = map { a ->
    PlanTemplateActionDto(
        a.id?.takeIf { id -> old.any { it.id == id } } ?: newId(), a.title.trim(), a.description?.trim()?.ifBlank { null }, a.category,
        a.medicineId, null, a.startDayOffset, a.endDayOffset, a.moneyFlow, a.amount.takeIf { a.moneyFlow != StepMoneyFlowUi.None.serverName },
    )
}

private fun Route.templateRoutes(state: BackendState) = route("/api/plan-templates") {
    get {
        call.respond(state.planTemplates.values.filter { call.canSee(it) }
            .sortedWith(compareBy({ !it.isSystem }, { it.name.norm() }, { it.id })))
    }
    post {
        val req = call.body<CreatePlanTemplateRequest>() ?: return@post
        templateProblem(req.name, req.actions)?.let { return@post call.fail(HttpStatusCode.BadRequest, it) }
        if (req.isSystem && !call.me.isSuperAdmin) return@post call.fail(HttpStatusCode.Forbidden, "Μόνο οι διαχειριστές συστήματος δημιουργούν πρότυπα συστήματος.")
        val owner = if (req.isSystem) null else req.ownerUserId ?: call.acting.id
        if (owner != null && owner != call.acting.id && !call.me.isSuperAdmin) {
            return@post call.fail(HttpStatusCode.Forbidden, "Δεν μπορείτε να δημιουργήσετε πρότυπο για άλλον χρήστη.")
        }
        if (owner != null && state.users[owner] == null) return@post call.fail(HttpStatusCode.NotFound, "Ο χρήστης δεν βρέθηκε.")
        val template = PlanTemplateDto(newId(), req.name.trim(), req.description?.trim()?.ifBlank { null }, req.isSystem, owner, req.actions.stored(emptyList()))
        state.planTemplates[template.id] = template
        call.respond(HttpStatusCode.Created, template)
    }
    put("/{tid}") {
        val old = state.planTemplates[call.parameters["tid"].orEmpty()]?.takeIf { call.canSee(it) }
            ?: return@put call.fail(HttpStatusCode.NotFound, "Το πρότυπο δεν βρέθηκε.")
        if (!call.canEdit(old)) return@put call.fail(HttpStatusCode.Forbidden, "Μόνο ο κάτοχος του προτύπου μπορεί να το αλλάξει.")
        val req = call.body<UpdatePlanTemplateRequest>() ?: return@put
        templateProblem(req.name, req.actions)?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
        val template = old.copy(name = req.name.trim(), description = req.description?.trim()?.ifBlank { null }, actions = req.actions.stored(old.actions))
        state.planTemplates[template.id] = template
        call.respond(template)
    }
    delete("/{tid}") {
        val old = state.planTemplates[call.parameters["tid"].orEmpty()]?.takeIf { call.canSee(it) }
            ?: return@delete call.fail(HttpStatusCode.NotFound, "Το πρότυπο δεν βρέθηκε.")
        if (!call.canEdit(old)) return@delete call.fail(HttpStatusCode.Forbidden, "Μόνο ο κάτοχος του προτύπου μπορεί να το διαγράψει.")
        state.planTemplates.remove(old.id)
        call.respond(HttpStatusCode.NoContent)
    }
}

// Milkings ----------------------------------------------------------------------------------------

private fun Route.milkingRoutes(state: BackendState) = route("/milkings") {
    /** The milking as stored, or the reason it can't be; a missing revenue follows the stable's milk price when it computes revenue. */
    suspend fun ApplicationCall.milking(g: GroupRecord, id: String, date: String, liters: Double, revenue: Double?, fat: Double?, notes: String?): GroupMilkingDto? {
        if (GroupTypeUi.fromServer(g.base.type) != GroupTypeUi.ProductiveMothers) {
            fail(HttpStatusCode.Conflict, "Αρμέγματα καταχωρίζονται μόνο σε ομάδες παραγωγικών μητέρων."); return null
        }
        val day = dateOr400(date, "άρμεγμα") ?: return null
        val problem = when {
            day.isAfter(LocalDate.now()) -> "Το άρμεγμα δεν μπορεί να έχει μελλοντική ημερομηνία."
            liters <= 0 -> "Τα λίτρα πρέπει να είναι θετικά."
            revenue != null && revenue < 0 -> "Τα έσοδα δεν μπορούν να είναι αρνητικά."
            fat != null && fat !in 0.0..100.0 -> "Το λίπος είναι ποσοστό από 0 έως 100."
            else -> null
        }
        if (problem != null) { fail(HttpStatusCode.BadRequest, problem); return null }
        val stable = state.stables[g.stableId]!!.details
        val price = stable.milkPricePerLiter.takeIf { stable.autoComputeMilkRevenue }
        return GroupMilkingDto(id, day.toString(), liters, revenue ?: price?.let { money(it * liters) }, fat, notes?.trim()?.ifBlank { null })
    }
    get {
        val g = call.groupOr404(state) ?: return@get
        call.respond(synchronized(g) { g.milkings.sortedByDescending { it.milkingDate } })
    }
    post {
        val g = call.groupOr404(state) ?: return@post
        val req = call.body<CreateMilkingRequest>() ?: return@post
        val m = call.milking(g, newId(), req.date, req.liters, req.revenue, req.fat, req.notes) ?: return@post
        synchronized(g) { g.milkings += m }
        call.respond(HttpStatusCode.Created, m)
    }
    put("/{mid}") {
        val g = call.groupOr404(state) ?: return@put
        val req = call.body<UpdateMilkingRequest>() ?: return@put
        val id = call.parameters["mid"].orEmpty()
        if (synchronized(g) { g.milkings.none { it.id == id } }) return@put call.fail(HttpStatusCode.NotFound, "Το άρμεγμα δεν βρέθηκε.")
        val m = call.milking(g, id, req.date, req.liters, req.revenue, req.fat, req.notes) ?: return@put
        synchronized(g) { g.milkings.replaceAll { if (it.id == id) m else it } }
        call.respond(m)
    }
    delete("/{mid}") {
        val g = call.groupOr404(state) ?: return@delete
        if (!synchronized(g) { g.milkings.removeIf { it.id == call.parameters["mid"] } }) return@delete call.fail(HttpStatusCode.NotFound, "Το άρμεγμα δεν βρέθηκε.")
        call.respond(HttpStatusCode.NoContent)
    }
}

// Animal count ------------------------------------------------------------------------------------

private fun Route.countRoutes(state: BackendState) = route("/animal-count") {
    put {
        val g = call.groupOr404(state) ?: return@put
        val req = call.body<SetAnimalCountRequest>() ?: return@put
        val day = call.dateOr400(req.changeDate, "αλλαγή") ?: return@put
        (if (req.newCount < 0) "Το πλήθος δεν μπορεί να είναι αρνητικό." else moneyProblem(req.moneyFlow, req.moneyFlowAmount))
            ?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
        val problem = synchronized(g) {
            val last = g.countChanges.lastOrNull()
            when {
                last != null && day.isBefore(LocalDate.parse(last.changeDate)) -> "Η ημερομηνία δεν μπορεί να είναι πριν από την τελευταία αλλαγή πλήθους (${last.changeDate})."
                req.newCount == g.animalCount -> "Το πλήθος είναι ήδη ${req.newCount}."
                else -> null.also {
                    g.countChanges += GroupAnimalCountChangeDto(newId(), day.toString(), g.animalCount, req.newCount, req.newCount - g.animalCount,
                        req.reason.trim().ifBlank { null }, req.moneyFlow, req.moneyFlowAmount.takeIf { req.moneyFlow != StepMoneyFlowUi.None.serverName })
                }
            }
        }
        problem?.let { return@put call.fail(HttpStatusCode.BadRequest, it) }
        call.respond(synchronized(g) { g.dto() })
    }
    get("/changes") {
        val g = call.groupOr404(state) ?: return@get
        call.respond(synchronized(g) { g.countChanges.reversed() })
    }
    // Removing an entry recounts: the entries after it now start from the count before it.
    delete("/changes/{cid}") {
        val g = call.groupOr404(state) ?: return@delete
        val removed = synchronized(g) { g.countChanges.removeIf { it.id == call.parameters["cid"] }.also { if (it) g.rechain() } }
        if (!removed) return@delete call.fail(HttpStatusCode.NotFound, "Η εγγραφή δεν βρέθηκε.")
        call.respond(HttpStatusCode.NoContent)
    }
    // One point per day on which the count changed, within [from, to]; from starts with the count it had then.
    get("/series") {
        val g = call.groupOr404(state) ?: return@get
        val from = call.request.queryParameters["from"]?.let { call.dateOr400(it, "από") ?: return@get }
        val to = call.request.queryParameters["to"]?.let { call.dateOr400(it, "έως") ?: return@get }
        val points = synchronized(g) {
            val byDay = g.countChanges.groupBy { it.changeDate }.map { (day, changes) -> AnimalCountSeriesPointDto(day, changes.last().newCount) }
            val inRange = byDay.filter { p -> LocalDate.parse(p.date).let { (from == null || !it.isBefore(from)) && (to == null || !it.isAfter(to)) } }
            if (from != null && inRange.none { it.date == from.toString() } && g.countChanges.any { LocalDate.parse(it.changeDate).isBefore(from) }) {
                listOf(AnimalCountSeriesPointDto(from.toString(), g.countOn(from))) + inRange
            } else inRange
        }
        call.respond(points)
    }
}
