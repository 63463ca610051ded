/*
 * Adds GEMMA_BIAS to the held creo's bias for the element named by the item id.
 */
package dratalor.evocreo.items.General;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.items.GeneralItem;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * A gemma: raises its creo's bias for the gemma's element (FIRE_GEMMA: FIRE).
 */
public class BiasItem extends GeneralItem {
    public static final int GEMMA_BIAS = 10;

    public BiasItem(EItem_ID pItemID, Creo pCreo, EvoCreoMain pMain) {
        super(pItemID, pCreo, pMain);
    }

    public EElements getElement() {
        // An id whose part without "_GEMMA" is no EElements constant makes valueOf throw.
        return EElements.valueOf(mItemID.toString().replace("_GEMMA", ""));
    }

    @Override
    public boolean useItem() {
        // Bias is indexed by element ordinal; only a bias already at or above MAX_BIAS refuses the
        // gemma.
        if (mCreo.mElementBias[getElement().ordinal()] >= Creo.MAX_BIAS) return false;
        CreoMethodsEffects.addElementBias(mCreo, getElement(), GEMMA_BIAS);
        return true;
    }
}
