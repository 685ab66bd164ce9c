// Stand-in for JEI's UidContext: what a subtype id is computed for.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext {
    Ingredient,
    Recipe
}
