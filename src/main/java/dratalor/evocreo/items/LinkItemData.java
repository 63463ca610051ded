/*
 * Works out how a link item captures from its item ID. The constructor starts from a plain link:
 * LINK type, multiplier 1 and no element. The switch then overrides only the fields that the ID
 * changes, and the results are fixed in final fields that LinkItem reads when it works out a
 * capture chance.
 */
package dratalor.evocreo.items;

import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.Items.EItem_ID;

/**
 * How a link item captures: its capture type, its catch multiplier and the element it favours.
 */
public class LinkItemData {
    /**
     * Only PORT_LINK and FLUX_LINK get a type other than LINK.
     */
    public enum ECaptureType {
        LINK,
        PORT,
        FLUX
    }

    /** Factor for an element link thrown at a creo of its element. */
    public static final float ELEMENT_BONUS = 2.5f;

    public final ECaptureType mCaptureType;
    /**
     * Scales the catch-rate term of LinkItem's chance. For DOMINUS_LINK and a catch rate of 1 at
     * full HP, the chance is 1/255 × 1000 × 1/3 ≈ 1.31. That is above any nextFloat roll, so the
     * throw succeeds.
     */
    public final float mMultiplier;
    /**
     * Null for links without an element. LinkItem applies ELEMENT_BONUS only when this is non-null
     * and the creo has this element.
     */
    public final EElements mElement;

    public LinkItemData(EItem_ID pItemID) {
        ECaptureType type = ECaptureType.LINK;
        float multiplier = 1f;
        EElements element = null;
        switch (pItemID) {
            case DOMINUS_LINK:
                multiplier = 1000f;
                break;
            case PORT_LINK:
                type = ECaptureType.PORT;
                multiplier = 2f;
                break;
            case FLUX_LINK:
                type = ECaptureType.FLUX;
                multiplier = 1.5f;
                break;
            case PYRO_LINK:
                element = EElements.FIRE;
                break;
            case HYDRO_LINK:
                element = EElements.WATER;
                break;
            case TERRA_LINK:
                element = EElements.EARTH;
                break;
            case ATMO_LINK:
                element = EElements.AIR;
                break;
            case SHOCK_LINK:
                element = EElements.ELECTRIC;
                break;
            case PLANTAE_LINK:
                element = EElements.NATURE;
                break;
            case PHOTON_LINK:
                element = EElements.LIGHT;
                break;
            case VOID_LINK:
                element = EElements.DARK;
                break;
            // Any other ID keeps the defaults set before the switch.
            default:
                break;
        }
        mCaptureType = type;
        mMultiplier = multiplier;
        mElement = element;
    }
}
