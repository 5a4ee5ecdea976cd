/*
 * Holds two parallel tables, dialling codes and country names, that are read in pairs by index.
 * Countries run roughly in alphabetical order, and each code sits at its country's index.
 */
package com.valdatec.eschool.Common;

/**
 * Dialling codes and country names for the sign-in screen, in the same order: code[i] belongs to
 * country[i]. India (+91) is at index 95, the default choice.
 */
public class CountryDetails {
    /**
     * Codes are not unique. "+61" appears at indexes 12, 43 and 44 (Australia, Christmas Island,
     * Cocos Islands), and "+1", "+7", "+262" and "+358" each appear twice. A search of this array
     * by code therefore stops at the first such country: "+1" finds Canada at index 36 rather than
     * United States, and "+61" finds Australia at 12. To keep a specific country, store its index
     * rather than its code. Entries keep the leading "+", so lengths range from two characters
     * ("+1") to five ("+1684").
     */
    public static final String[] code = {
            "+93", "+358", "+355", "+213", "+1684", "+376", "+244", "+1264", "+1268", "+54",
            "+374", "+297", "+61", "+43", "+994", "+1242", "+973", "+880", "+1246", "+375", "+32",
            "+501", "+229", "+1441", "+975", "+591", "+387", "+267", "+55", "+1284", "+673",
            "+359", "+226", "+257", "+855", "+237", "+1", "+238", "+1345", "+236", "+235", "+56",
            "+86", "+61", "+61", "+57", "+269", "+242", "+682", "+506", "+385", "+53", "+599",
            "+357", "+420", "+243", "+45", "+253", "+1809", "+1767", "+670", "+593", "+20", "+503",
            "+240", "+291", "+372", "+251", "+500", "+298", "+679", "+358", "+33", "+594", "+689",
            "+241", "+220", "+995", "+49", "+233", "+350", "+30", "+299", "+1473", "+590", "+1671",
            "+502", "+245", "+224", "+592", "+509", "+504", "+852", "+36", "+354", "+91", "+62",
            "+98", "+964", "+353", "+972", "+39", "+225", "+1876", "+81", "+962", "+7", "+254",
            "+686", "+383", "+965", "+996", "+856", "+371", "+961", "+266", "+231", "+218", "+423",
            "+370", "+352", "+853", "+261", "+265", "+60", "+960", "+223", "+356", "+692", "+596",
            "+222", "+230", "+262", "+52", "+691", "+373", "+377", "+976", "+382", "+1664", "+212",
            "+258", "+95", "+264", "+674", "+977", "+31", "+687", "+64", "+505", "+234", "+227",
            "+683", "+850", "+389", "+1670", "+47", "+968", "+92", "+680", "+970", "+507", "+675",
            "+595", "+51", "+63", "+48", "+351", "+1787", "+974", "+262", "+40", "+7", "+250",
            "+290", "+1869", "+1758", "+1784", "+685", "+378", "+239", "+966", "+221", "+381",
            "+248", "+232", "+65", "+421", "+386", "+677", "+252", "+27", "+82", "+211", "+34",
            "+94", "+249", "+597", "+268", "+46", "+41", "+963", "+886", "+992", "+255", "+66",
            "+228", "+690", "+676", "+1868", "+216", "+90", "+993", "+1649", "+688", "+256",
            "+380", "+971", "+44", "+1", "+598", "+1340", "+998", "+678", "+379", "+58", "+84",
            "+681", "+967", "+260", "+263"
    };

    /**
     * Names run alphabetically with a few exceptions, such as Dominican Republic before Dominica,
     * Guinea-Bissau before Guinea, and Nigeria before Niger. The code array follows the same
     * order, so index 58 holds "+1809" beside Dominican Republic and index 59 holds "+1767" beside
     * Dominica. Any insertion or removal must be made at the same index in both arrays, or every
     * later pair shifts. For example, adding one name before India alone would move India to 96
     * while its code stays at 95, and the default choice would then show the wrong pair.
     */
    public static final String[] country = {
            "Afghanistan", "Aland Islands", "Albania", "Algeria", "American Samoa", "Andorra",
            "Angola", "Anguilla", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba",
            "Australia", "Austria", "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados",
            "Belarus", "Belgium", "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia",
            "Bosnia and Herzegovina", "Botswana", "Brazil", "British Virgin Islands", "Brunei",
            "Bulgaria", "Burkina Faso", "Burundi", "Cambodia", "Cameroon", "Canada", "Cape Verde",
            "Cayman Islands", "Central African Republic", "Chad", "Chile", "China",
            "Christmas Island", "Cocos Islands", "Colombia", "Comoros", "Congo", "Cook Islands",
            "Costa Rica", "Croatia", "Cuba", "Curacao", "Cyprus", "Czech Republic",
            "Democratic Republic of the Congo", "Denmark", "Djibouti", "Dominican Republic",
            "Dominica", "East Timor", "Ecuador", "Egypt", "El Salvador", "Equatorial Guinea",
            "Eritrea", "Estonia", "Ethiopia", "Falkland Islands", "Faroe Islands", "Fiji",
            "Finland", "France", "French Guiana", "French Polynesia", "Gabon", "Gambia", "Georgia",
            "Germany", "Ghana", "Gibraltar", "Greece", "Greenland", "Grenada", "Guadeloupe",
            "Guam", "Guatemala", "Guinea-Bissau", "Guinea", "Guyana", "Haiti", "Honduras",
            "Hong Kong", "Hungary", "Iceland", "India", "Indonesia", "Iran", "Iraq", "Ireland",
            "Israel", "Italy", "Ivory Coast", "Jamaica", "Japan", "Jordan", "Kazakhstan", "Kenya",
            "Kiribati", "Kosovo", "Kuwait", "Kyrgyzstan", "Laos", "Latvia", "Lebanon", "Lesotho",
            "Liberia", "Libya", "Liechtenstein", "Lithuania", "Luxembourg", "Macau", "Madagascar",
            "Malawi", "Malaysia", "Maldives", "Mali", "Malta", "Marshall Islands", "Martinique",
            "Mauritania", "Mauritius", "Mayotte", "Mexico", "Micronesia", "Moldova", "Monaco",
            "Mongolia", "Montenegro", "Montserrat", "Morocco", "Mozambique", "Myanmar", "Namibia",
            "Nauru", "Nepal", "Netherlands", "New Caledonia", "New Zealand", "Nicaragua",
            "Nigeria", "Niger", "Niue", "North Korea", "North Macedonia",
            "Northern Mariana Islands", "Norway", "Oman", "Pakistan", "Palau", "Palestine",
            "Panama", "Papua New Guinea", "Paraguay", "Peru", "Philippines", "Poland", "Portugal",
            "Puerto Rico", "Qatar", "Reunion", "Romania", "Russia", "Rwanda", "Saint Helena",
            "Saint Kitts and Nevis", "Saint Lucia", "Saint Vincent and the Grenadines", "Samoa",
            "San Marino", "Sao Tome and Principe", "Saudi Arabia", "Senegal", "Serbia",
            "Seychelles", "Sierra Leone", "Singapore", "Slovakia", "Slovenia", "Solomon Islands",
            "Somalia", "South Africa", "South Korea", "South Sudan", "Spain", "Sri Lanka", "Sudan",
            "Suriname", "Swaziland", "Sweden", "Switzerland", "Syria", "Taiwan", "Tajikistan",
            "Tanzania", "Thailand", "Togo", "Tokelau", "Tonga", "Trinidad and Tobago", "Tunisia",
            "Turkey", "Turkmenistan", "Turks and Caicos Islands", "Tuvalu", "Uganda", "Ukraine",
            "United Arab Emirates", "United Kingdom", "United States", "Uruguay",
            "US Virgin Islands", "Uzbekistan", "Vanuatu", "Vatican City", "Venezuela", "Vietnam",
            "Wallis and Futuna", "Yemen", "Zambia", "Zimbabwe"
    };
}
