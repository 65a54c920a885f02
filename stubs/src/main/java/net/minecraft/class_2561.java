// Stand-in for Minecraft's Text (intermediary class_2561): a plain literal.
package net.minecraft;

public final class class_2561 {
    private final String text;

    private class_2561(String text) {
        this.text = text;
    }

    public static class_2561 literal(String text) {
        return new class_2561(text);
    }

    public String getString() {
        return text;
    }
}
