/*
 * Holds one repair fraction for each tool part, each checked at construction to lie between 0.0
 * and 1.0; forPart picks the fraction for a given part.
 */
package jf.crimson.melded.material;

public record MaterialRepairStats(double headPercent, double specialPercent, double handlePercent) {
    /**
     * By default heads get 0.5, and special and handle parts get 0.2 each.
     */
    public static final MaterialRepairStats DEFAULT = new MaterialRepairStats(0.5, 0.2, 0.2);

    public MaterialRepairStats {
        validate("Head repair percent", headPercent);
        validate("Special repair percent", specialPercent);
        validate("Handle repair percent", handlePercent);
    }

    public double forPart(ToolPartType part) {
        return switch (part) {
            case HEAD -> headPercent;
            case SPECIAL -> specialPercent;
            case HANDLE -> handlePercent;
        };
    }

    /**
     * Both bounds are inclusive, so 0.0 and 1.0 pass while NaN and the infinities fail.
     */
    private static void validate(String name, double value) {
        if (!Double.isFinite(value) || value < 0.0 || value > 1.0) {
            throw new IllegalArgumentException(name + " must be between 0.0 and 1.0");
        }
    }
}
