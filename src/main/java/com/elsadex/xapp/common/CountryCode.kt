package com.elsadex.xapp.common

/**
 * Pairs a lowercase code with the AWS region its API calls go to; several countries share a
 * region, so the region alone cannot identify the country.
 */
enum class CountryCode(val value: String, val awsApiRegion: String) {
    AT("at", "eu-west-1"), // austria
    BE("be", "eu-west-1"), // belgium
    BG("bg", "eu-west-1"), // bulgaria
    HR("hr", "eu-west-1"), // croatia
    CY("cy", "eu-west-1"), // cyprus
    CZ("cz", "eu-west-1"), // czech
    DK("dk", "eu-west-1"), // denmark
    EE("ee", "eu-west-1"), // estonia
    FI("fi", "eu-west-1"), // finland
    FR("fr", "eu-west-1"), // france
    DE("de", "eu-west-1"), // germany
    GR("gr", "eu-west-1"), // greece
    HU("hu", "eu-west-1"), // hungary
    IS("is", "eu-west-1"), // iceland
    IE("ie", "eu-west-1"), // ireland
    IT("it", "eu-west-1"), // italy
    LV("lv", "eu-west-1"), // latvia
    LI("li", "eu-west-1"), // liechtenstein
    LT("lt", "eu-west-1"), // lithuania
    LU("lu", "eu-west-1"), // luxembourg
    MT("mt", "eu-west-1"), // malta
    NL("nl", "eu-west-1"), // netherlands
    NO("no", "eu-west-1"), // norway
    PL("pl", "eu-west-1"), // poland
    PT("pt", "eu-west-1"), // portugal
    RO("ro", "eu-west-1"), // romania
    SK("sk", "eu-west-1"), // slovakia
    SI("si", "eu-west-1"), // slovenia
    ES("es", "eu-west-1"), // spain
    SE("se", "eu-west-1"), // sweden
    GB("gb", "eu-west-1"), // united kingdom
    CH("ch", "eu-west-1"), // switzerland
    TR("tr", "eu-west-1"), // turkey
    RU("ru", "ap-northeast-1"), // russia
    /**
     * The X1 to X4 entries group other countries by region and are not real country codes.
     */
    X1("x1", "ap-northeast-1"), // Other country
    CA("ca", "us-west-2"), // canada
    US("us", "us-west-2"), // united states
    X2("x2", "ap-northeast-1"), // Other country
    CN("cn", "ap-northeast-1"), // china
    IN("in", "ap-southeast-1"), // india
    ID("id", "ap-southeast-1"), // indonesia
    JP("jp", "ap-northeast-1"), // japan
    KR("kr", "ap-southeast-1"), // korea
    ML("ml", "ap-southeast-1"), // malaysia
    PH("ph", "ap-southeast-1"), // philippines
    TH("th", "ap-southeast-1"), // thailand
    VN("vn", "ap-northeast-1"), // vietnam
    X3("x3", "ap-southeast-1"), // Other country
    AU("au", "ap-southeast-1"), // australia
    NZ("nz", "ap-northeast-1"), // new zealand
    X4("x4", "ap-northeast-1"), // Other country
    /**
     * XX is the entry used when no country matched; it routes to ap-northeast-1.
     */
    XX("xx", "ap-northeast-1"); // not found

    companion object {

        /**
         * Matches the lowercase value exactly, so "JP" returns null while "jp" returns JP. An
         * unknown code gives null rather than XX, so callers must choose their own fallback.
         */
        fun fromString(value: String): CountryCode? {
            for (entry in values()) {
                if (entry.value == value) {
                    return entry
                }
            }
            return null
        }

    }
}
