package com.melrara.browser.adblock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Matches requests against Adblock Plus (EasyList) filter rules: a URL pattern ("||" for a host
 * and its subdomains, "|" for the start or end, "^" for a separator, "*" for anything) with the
 * options "third-party" ("~third-party" for first-party only) and "domain=a.com|~b.com" (the pages
 * it applies to, or not). "@@" rules are exceptions. Comments ("!"), the header ("[") and
 * element-hiding rules ("##", "#@#", "#?#") are left out, as are the options of request types.
 */
public class AdBlockFilter {
    private static final Map<String, Pattern> PATTERNS = new HashMap<>();

    /**
     * The rules of a list: [0] the blocking rules, [1] the exceptions; each {regex, "1" for
     * third-party only, "0" for first-party only or "", domains or ""}.
     */
    public ArrayList<List<String[]>> parseRules(InputStream input) throws IOException {
        ArrayList<List<String[]>> rules = new ArrayList<>();
        rules.add(new ArrayList<String[]>());
        rules.add(new ArrayList<String[]>());
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("!") || line.startsWith("[") || line.matches(".*#[@?]?#.*")) {
                continue;
            }
            boolean exception = line.startsWith("@@");
            if (exception) {
                line = line.substring(2);
            }
            String third = "";
            String domains = "";
            int options = line.lastIndexOf('$');
            if (options >= 0) {
                for (String option : line.substring(options + 1).split(",")) {
                    if (option.equals("third-party")) {
                        third = "1";
                    } else if (option.equals("~third-party")) {
                        third = "0";
                    } else if (option.startsWith("domain=")) {
                        domains = option.substring(7);
                    }
                }
                line = line.substring(0, options);
            }
            rules.get(exception ? 1 : 0).add(new String[]{regex(line), third, domains});
        }
        return rules;
    }

    /**
     * Whether a request for url, made by a page on parentHost, is blocked: a blocking rule matches
     * it and no exception does.
     */
    public static boolean shouldBlock(String parentHost, String url, boolean thirdParty, ArrayList<List<String[]>> rules) {
        return matches(rules.get(0), parentHost, url, thirdParty) && !matches(rules.get(1), parentHost, url, thirdParty);
    }

    private static boolean matches(List<String[]> rules, String parentHost, String url, boolean thirdParty) {
        for (String[] rule : rules) {
            if ((rule[1].isEmpty() || rule[1].equals(thirdParty ? "1" : "0"))
                    && onDomain(rule[2], parentHost) && pattern(rule[0]).matcher(url).find()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a rule for these domains applies on a page of host. */
    private static boolean onDomain(String domains, String host) {
        if (domains.isEmpty()) {
            return true;
        }
        boolean included = false;
        boolean onlyExcludes = true;
        for (String domain : domains.split("\\|")) {
            boolean exclude = domain.startsWith("~");
            String name = exclude ? domain.substring(1) : domain;
            boolean on = host != null && (host.equals(name) || host.endsWith("." + name));
            if (exclude && on) {
                return false;
            }
            onlyExcludes &= exclude;
            included |= !exclude && on;
        }
        return included || onlyExcludes;
    }

    private static String regex(String filter) {
        StringBuilder regex = new StringBuilder();
        int start = 0;
        if (filter.startsWith("||")) {
            regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
            start = 2;
        } else if (filter.startsWith("|")) {
            regex.append('^');
            start = 1;
        }
        int end = filter.endsWith("|") && filter.length() > start ? filter.length() - 1 : filter.length();
        for (int i = start; i < end; i++) {
            char c = filter.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '^') {
                regex.append("([^a-zA-Z0-9_.%-]|$)");
            } else {
                regex.append("\\.[]{}()+?$|".indexOf(c) >= 0 ? "\\" + c : String.valueOf(c));
            }
        }
        if (end < filter.length()) {
            regex.append('$');
        }
        return regex.toString();
    }

    private static Pattern pattern(String regex) {
        synchronized (PATTERNS) {
            Pattern pattern = PATTERNS.get(regex);
            if (pattern == null) {
                pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                PATTERNS.put(regex, pattern);
            }
            return pattern;
        }
    }
}
