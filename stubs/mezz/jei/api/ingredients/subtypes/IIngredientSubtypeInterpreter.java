// Stand-in for JEI's IIngredientSubtypeInterpreter: tells apart ingredients of one item by their data.
package mezz.jei.api.ingredients.subtypes;

@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
