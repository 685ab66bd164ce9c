// Stand-in for JEI's IIngredientType: identifies a kind of ingredient (item stacks, fluids...) by its class.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
