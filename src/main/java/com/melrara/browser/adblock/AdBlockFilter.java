package com.melrara.browser.adblock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad-block rules in the Adblock Plus / EasyList form. parseRules gives two lists, the blocking
 * rules (index 0) and the exception rules starting with "@@" (index 1); each rule is {pattern,
 * options}. Patterns know "||" (the host or a subdomain), "|" at either end, "*" and "^" (a
 * separator or the end); of the options, $third-party (or ~third-party) and $domain=a|~b are
 * checked, others are ignored. Comments ("!", "[") and element-hiding rules ("##") are skipped.
 */
public class AdBlockFilter {

    public ArrayList<List<String[]>> parseRules(InputStream input) throws IOException {
        List<String[]> block = new ArrayList<>();
        List<String[]> allow = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("!") || line.startsWith("[") || line.contains("#")) {
                continue;
            }
            List<String[]> target = block;
            if (line.startsWith("@@")) {
                target = allow;
                line = line.substring(2);
            }
            int dollar = line.lastIndexOf('$');
            String options = dollar >= 0 ? line.substring(dollar + 1) : "";
            String pattern = (dollar >= 0 ? line.substring(0, dollar) : line).toLowerCase();
            if (!pattern.isEmpty()) {
                target.add(new String[]{pattern, options});
            }
        }
        ArrayList<List<String[]>> rules = new ArrayList<>();
        rules.add(block);
        rules.add(allow);
        return rules;
    }

    public static boolean shouldBlock(String parentHost, String url, boolean thirdParty, ArrayList<List<String[]>> rules) {
        if (url == null || rules == null || rules.size() < 2) {
            return false;
        }
        String lowerUrl = url.toLowerCase();
        return matchesAny(rules.get(0), parentHost, lowerUrl, thirdParty)
                && !matchesAny(rules.get(1), parentHost, lowerUrl, thirdParty);
    }

    private static boolean matchesAny(List<String[]> rules, String parentHost, String url, boolean thirdParty) {
        for (String[] rule : rules) {
            if (matches(rule[0], url) && optionsAllow(rule[1], parentHost, thirdParty)) {
                return true;
            }
        }
        return false;
    }

    private static boolean optionsAllow(String options, String parentHost, boolean thirdParty) {
        for (String option : options.split(",")) {
            if (option.equals("third-party") && !thirdParty || option.equals("~third-party") && thirdParty) {
                return false;
            }
            if (option.startsWith("domain=")) {
                boolean included = false, hasIncluded = false;
                for (String domain : option.substring(7).split("\\|")) {
                    boolean negated = domain.startsWith("~");
                    String name = negated ? domain.substring(1) : domain;
                    boolean onDomain = parentHost != null && (parentHost.equals(name) || parentHost.endsWith("." + name));
                    if (negated && onDomain) {
                        return false;
                    }
                    hasIncluded |= !negated;
                    included |= !negated && onDomain;
                }
                if (hasIncluded && !included) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean matches(String pattern, String url) {
        boolean endAnchor = pattern.endsWith("|") && !pattern.endsWith("||");
        if (endAnchor) {
            pattern = pattern.substring(0, pattern.length() - 1);
        }
        if (pattern.startsWith("||")) {
            // the pattern starts at the host or at one of its labels
            int hostStart = url.indexOf("://") + 3;
            if (hostStart < 3) {
                return false;
            }
            int hostEnd = hostStart;
            while (hostEnd < url.length() && "/?#:".indexOf(url.charAt(hostEnd)) < 0) {
                hostEnd++;
            }
            for (int i = hostStart; i < hostEnd; i++) {
                if ((i == hostStart || url.charAt(i - 1) == '.') && glob(pattern, 2, url, i, endAnchor)) {
                    return true;
                }
            }
            return false;
        }
        if (pattern.startsWith("|")) {
            return glob(pattern, 1, url, 0, endAnchor);
        }
        for (int i = 0; i <= url.length(); i++) {
            if (glob(pattern, 0, url, i, endAnchor)) {
                return true;
            }
        }
        return false;
    }

    private static boolean glob(String p, int pi, String s, int si, boolean endAnchor) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '*') {
                for (int k = si; k <= s.length(); k++) {
                    if (glob(p, pi + 1, s, k, endAnchor)) {
                        return true;
                    }
                }
                return false;
            }
            if (c == '^') {
                if (si < s.length()) {
                    char sc = s.charAt(si);
                    if (Character.isLetterOrDigit(sc) || "_-.%".indexOf(sc) >= 0) {
                        return false;
                    }
                    si++;
                }
            } else if (si >= s.length() || s.charAt(si) != c) {
                return false;
            } else {
                si++;
            }
            pi++;
        }
        return !endAnchor || si == s.length();
    }
}
