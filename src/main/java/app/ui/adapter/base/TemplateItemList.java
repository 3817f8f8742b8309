/*
 * Turns the typeMap of its base list into template views. createTemplateView instantiates the
 * class registered for a view type by reflection. bindTemplateView then hands that view the whole
 * list, the item at the position and the position, and calls rebind so the view redraws from the
 * new data.
 */
package app.ui.adapter.base;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.template.base.BaseTemplateView;

/**
 * Makes the template registered for a view type and binds an item of the list to it.
 */
public class TemplateItemList extends BaseItemList {

    public TemplateItemList(ArrayList items, HashMap<Integer, Class> typeMap) {
        super(items, typeMap);
    }

    /**
     * The registered class needs a public no-argument constructor.
     */
    public BaseTemplateView createTemplateView(int viewType) {
        try {
            return (BaseTemplateView) getTypeMap().get(viewType).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures become an unchecked exception that names the view type, so
            // callers need no checked catch.
            throw new IllegalStateException("cannot create the template of view type " + viewType, e);
        }
    }

    public void bindTemplateView(BaseTemplateView templateView, ArrayList items, int position) {
        templateView.setItemData(items, items.get(position), position);
        templateView.rebind();
    }
}
