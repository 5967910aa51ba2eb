/*
 * Holds a fixed catalogue of countries, each a two-letter code paired with a Greek label, and
 * answers lookups against it. The full list is built once, when the object is first accessed, and
 * sorted by label. The Greece entry and the EU and non-EU subsets are then filtered from that
 * list, so they keep its order. Property initializers run top to bottom, so these derived values
 * must stay declared after the list. Lookups take either a Greek label or a code, ignore case, and
 * turn a null or unknown input into null or false instead of throwing.
 */
package alsarix.admin.ui

/**
 * Static catalogue of countries with Greek labels.
 *
 * [list] holds the full set, sorted by Greek label; [euMembers],
 * [euMembersExceptGreece] and [thirdCountries] are subsets of it.
 */
object Countries {

    /**
     * The order of the entries here does not matter, because sortedBy reorders them. It compares
     * labels by char code, not by Greek collation, so accented capitals and letters with diaeresis
     * sort by code point rather than where a Greek dictionary puts them. The first argument is the
     * code, and Greece and the United Kingdom are entered as "EL" and "UK", so a lookup with "GR"
     * or "GB" finds nothing.
     */
    val list: List<Country> = listOf(
        Country("AF", "Αφγανιστάν"),
        Country("AL", "Αλβανία"),
        Country("DZ", "Αλγερία"),
        Country("AS", "Αμερικανική Σαμόα"),
        Country("AD", "Ανδόρα"),
        Country("AO", "Αγκόλα"),
        Country("AI", "Ανγκουίλα"),
        Country("AQ", "Ανταρκτική"),
        Country("AG", "Αντίγκουα και Μπαρμπούντα"),
        Country("AR", "Αργεντινή"),
        Country("AM", "Αρμενία"),
        Country("AW", "Αρούμπα"),
        Country("AU", "Αυστραλία"),
        Country("AT", "Αυστρία"),
        Country("AZ", "Αζερμπαϊτζάν"),
        Country("BS", "Μπαχάμες"),
        Country("BH", "Μπαχρέιν"),
        Country("BD", "Μπανγκλαντές"),
        Country("BB", "Μπαρμπάντος"),
        Country("BY", "Λευκορωσία"),
        Country("BE", "Βέλγιο"),
        Country("BZ", "Μπελίζ"),
        Country("BJ", "Μπενίν"),
        Country("BM", "Βερμούδες"),
        Country("BT", "Μπουτάν"),
        Country("BO", "Βολιβία"),
        Country("BA", "Βοσνία και Ερζεγοβίνη"),
        Country("BW", "Μποτσουάνα"),
        Country("BR", "Βραζιλία"),
        Country("BN", "Μπρουνέι"),
        Country("BG", "Βουλγαρία"),
        Country("BF", "Μπουρκίνα Φάσο"),
        Country("BI", "Μπουρούντι"),
        Country("CV", "Πράσινο Ακρωτήριο"),
        Country("KH", "Καμπότζη"),
        Country("CM", "Καμερούν"),
        Country("CA", "Καναδάς"),
        Country("TD", "Τσαντ"),
        Country("CL", "Χιλή"),
        Country("CN", "Κίνα"),
        Country("CO", "Κολομβία"),
        Country("KM", "Κομόρες"),
        Country("CG", "Κονγκό"),
        Country("CR", "Κόστα Ρίκα"),
        Country("HR", "Κροατία"),
        Country("CU", "Κούβα"),
        Country("CY", "Κύπρος"),
        Country("CZ", "Τσεχία"),
        Country("DK", "Δανία"),
        Country("DJ", "Τζιμπουτί"),
        Country("DM", "Δομίνικα"),
        Country("DO", "Δομινικανή Δημοκρατία"),
        Country("EC", "Ισημερινός"),
        Country("EG", "Αίγυπτος"),
        Country("SV", "Ελ Σαλβαδόρ"),
        Country("EE", "Εσθονία"),
        Country("ET", "Αιθιοπία"),
        Country("FJ", "Φίτζι"),
        Country("FI", "Φινλανδία"),
        Country("FR", "Γαλλία"),
        Country("GA", "Γκαμπόν"),
        Country("GM", "Γκάμπια"),
        Country("GE", "Γεωργία"),
        Country("DE", "Γερμανία"),
        Country("EL", "Ελλάδα"),
        Country("GL", "Γροιλανδία"),
        Country("GT", "Γουατεμάλα"),
        Country("GN", "Γουινέα"),
        Country("GW", "Γουινέα-Μπισάου"),
        Country("HT", "Αϊτή"),
        Country("HN", "Ονδούρα"),
        Country("HU", "Ουγγαρία"),
        Country("IS", "Ισλανδία"),
        Country("IN", "Ινδία"),
        Country("ID", "Ινδονησία"),
        Country("IR", "Ιράν"),
        Country("IQ", "Ιράκ"),
        Country("IE", "Ιρλανδία"),
        Country("IL", "Ισραήλ"),
        Country("IT", "Ιταλία"),
        Country("JM", "Τζαμάικα"),
        Country("JP", "Ιαπωνία"),
        Country("JO", "Ιορδανία"),
        Country("KZ", "Καζακστάν"),
        Country("KE", "Κένυα"),
        Country("KR", "Νότια Κορέα"),
        Country("KW", "Κουβέιτ"),
        Country("KG", "Κιργιστάν"),
        Country("LV", "Λετονία"),
        Country("LB", "Λίβανος"),
        Country("LR", "Λιβερία"),
        Country("LY", "Λιβύη"),
        Country("LI", "Λιχτενστάιν"),
        Country("LT", "Λιθουανία"),
        Country("LU", "Λουξεμβούργο"),
        Country("MG", "Μαδαγασκάρη"),
        Country("MW", "Μαλάουι"),
        Country("MY", "Μαλαισία"),
        Country("MV", "Μαλδίβες"),
        Country("ML", "Μάλι"),
        Country("MT", "Μάλτα"),
        Country("MR", "Μαυριτανία"),
        Country("MU", "Μαυρίκιος"),
        Country("MX", "Μεξικό"),
        Country("MD", "Μολδαβία"),
        Country("MC", "Μονακό"),
        Country("MN", "Μογγολία"),
        Country("ME", "Μαυροβούνιο"),
        Country("MA", "Μαρόκο"),
        Country("MZ", "Μοζαμβίκη"),
        Country("MM", "Μιανμάρ"),
        Country("NA", "Ναμίμπια"),
        Country("NP", "Νεπάλ"),
        Country("NL", "Ολλανδία"),
        Country("NZ", "Νέα Ζηλανδία"),
        Country("NI", "Νικαράγουα"),
        Country("NE", "Νίγηρας"),
        Country("NG", "Νιγηρία"),
        Country("NO", "Νορβηγία"),
        Country("OM", "Ομάν"),
        Country("PK", "Πακιστάν"),
        Country("PA", "Παναμάς"),
        Country("PG", "Παπούα Νέα Γουινέα"),
        Country("PY", "Παραγουάη"),
        Country("PE", "Περού"),
        Country("PH", "Φιλιππίνες"),
        Country("PL", "Πολωνία"),
        Country("PT", "Πορτογαλία"),
        Country("QA", "Κατάρ"),
        Country("RO", "Ρουμανία"),
        Country("RU", "Ρωσία"),
        Country("RW", "Ρουάντα"),
        Country("LC", "Αγία Λουκία"),
        Country("WS", "Σαμόα"),
        Country("SM", "Άγιος Μαρίνος"),
        Country("SA", "Σαουδική Αραβία"),
        Country("SN", "Σενεγάλη"),
        Country("RS", "Σερβία"),
        Country("SC", "Σεϋχέλλες"),
        Country("SL", "Σιέρα Λεόνε"),
        Country("SG", "Σιγκαπούρη"),
        Country("SK", "Σλοβακία"),
        Country("SI", "Σλοβενία"),
        Country("ZA", "Νότια Αφρική"),
        Country("ES", "Ισπανία"),
        Country("LK", "Σρι Λάνκα"),
        Country("SD", "Σουδάν"),
        Country("SR", "Σουρινάμ"),
        Country("SE", "Σουηδία"),
        Country("CH", "Ελβετία"),
        Country("SY", "Συρία"),
        Country("TW", "Ταϊβάν"),
        Country("TJ", "Τατζικιστάν"),
        Country("TZ", "Τανζανία"),
        Country("TH", "Ταϊλάνδη"),
        Country("TL", "Ανατολικό Τιμόρ"),
        Country("TG", "Τόγκο"),
        Country("TO", "Τόνγκα"),
        Country("TT", "Τρινιντάντ και Τομπάγκο"),
        Country("TN", "Τυνησία"),
        Country("TR", "Τουρκία"),
        Country("TM", "Τουρκμενιστάν"),
        Country("TV", "Τουβαλού"),
        Country("UG", "Ουγκάντα"),
        Country("UA", "Ουκρανία"),
        Country("AE", "Ηνωμένα Αραβικά Εμιράτα"),
        Country("UK", "Ηνωμένο Βασίλειο"),
        Country("US", "Ηνωμένες Πολιτείες"),
        Country("UY", "Ουρουγουάη"),
        Country("UZ", "Ουζμπεκιστάν"),
        Country("VU", "Βανουάτου"),
        Country("VE", "Βενεζουέλα"),
        Country("VN", "Βιετνάμ"),
        Country("YE", "Υεμένη"),
        Country("ZM", "Ζάμπια"),
        Country("ZW", "Ζιμπάμπουε")
    ).sortedBy { it.nameGreek }

    /**
     * The call to first throws NoSuchElementException while the object is being initialized if no
     * entry has the code "EL". The first access to Countries would then fail. With the entry
     * above, it resolves to the Ελλάδα label.
     */
    val greece: Country = list.first { it.alpha2 == "EL" }

    /**
     * Alpha-2 codes of the EU-27 member states; Greece is "EL".
     */
    private val euMemberCodes: Set<String> = setOf(
        "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "EL", "ES",
        "FI", "FR", "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT",
        "NL", "PL", "PT", "RO", "SE", "SI", "SK"
    )

    /** EU-27 members (Greece included), sorted by Greek label. */
    val euMembers: List<Country> = list.filter { it.alpha2 in euMemberCodes }

    /** EU-27 members other than Greece, sorted by Greek label. */
    val euMembersExceptGreece: List<Country> = list.filter { it.alpha2 in euMemberCodes && it.alpha2 != "EL" }

    /** Countries outside the EU-27, sorted by Greek label. */
    val thirdCountries: List<Country> = list.filter { it.alpha2 !in euMemberCodes }

    /**
     * Resolves either a Greek label or an alpha-2 code, ignoring case, and returns the first match
     * in label order. Matching is otherwise exact, with no trimming and no accent folding. So
     * "ελλάδα" and "el" both find Greece, but "Ελλαδα" without the accent, or " EL" with a leading
     * space, returns null.
     */
    fun findByName(name: String?): Country? =
        if (name == null) {
            // A null name stops here, which lets isGreece and isEuMember accept nullable input
            // without their own null checks.
            null
        } else {
            // Each call scans the whole list from the start; there is no index by code or label.
            list.firstOrNull {
                it.nameGreek.equals(name, ignoreCase = true) ||
                    it.alpha2.equals(name, ignoreCase = true)
            }
        }

    /**
     * Goes through findByName, so "EL", "el" and the Greek label all give true, while null, an
     * unknown name or "GR" give false.
     */
    fun isGreece(name: String?): Boolean = findByName(name)?.alpha2 == "EL"

    /** True if the given Greek name or alpha-2 code resolves to an EU-27 country (Greece included). */
    fun isEuMember(name: String?): Boolean {
        // A null or unresolved name returns false here, the same result as a known non-EU country,
        // so a false result does not say whether the name was found.
        val code = findByName(name)?.alpha2 ?: return false
        // Checks the resolved code rather than the raw input. For example, "Γαλλία" resolves to
        // "FR" and gives true, and "Ελλάδα" resolves to "EL" and also gives true, because
        // euMemberCodes includes Greece.
        return code in euMemberCodes
    }
}
