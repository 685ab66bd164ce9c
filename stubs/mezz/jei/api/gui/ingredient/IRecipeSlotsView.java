// Stand-in for JEI's IRecipeSlotsView: read access to a drawn recipe's slots (not modelled further).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
