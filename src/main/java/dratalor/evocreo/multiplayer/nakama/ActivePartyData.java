/*
 * Holds one player's username, Creo party array and avatar type as a serializable record with
 * public fields and no behavior of its own.
 */
package dratalor.evocreo.multiplayer.nakama;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.NPC.ENPC_Type;

import java.io.Serializable;

public class ActivePartyData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String username;
    public Creo[] party;
    public ENPC_Type avatar;
}
