package dratalor.evocreo.multiplayer.User;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.NPC.ENPC_Type;

/**
 * One online player: name, party and avatar.
 */
public class GoogleUser {
    public String mName;
    public Creo[] mCreoParty;
    public ENPC_Type mAvatar;
    public boolean mRankedMatch;
}
