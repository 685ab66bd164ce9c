// Stand-in for JEI's IFocusGroup: the ingredients the user is looking up (not modelled further).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
