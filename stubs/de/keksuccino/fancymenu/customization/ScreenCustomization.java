// Stand-in for FancyMenu's ScreenCustomization.
package de.keksuccino.fancymenu.customization;

import java.util.*;

public final class ScreenCustomization {
    private static final List<ScreenBlacklistRule> RULES = new ArrayList<>();

    private ScreenCustomization() {}

    public static void addScreenBlacklistRule(ScreenBlacklistRule rule) { RULES.add(rule); }

    public static boolean isScreenBlacklisted(String screenIdentifier) {
        return RULES.stream().anyMatch(rule -> rule.isScreenBlacklisted(screenIdentifier));
    }

    @FunctionalInterface
    public interface ScreenBlacklistRule {
        boolean isScreenBlacklisted(String screenIdentifier);
    }
}
