package dratalor.evocreo.creo;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * A stand-in copy of a creo (same key, species, name, moves and colour, full HP), used to build a
 * multiplayer party without touching the player's own creo.
 */
public class VirtualCreo extends Creo {
    private static final String TAG = "VirtualCreo";
    private static final long serialVersionUID = 1L;

    private VirtualCreo() {
    }

    public VirtualCreo(Creo pCreo, EvoCreoMain pMain) {
        super(pCreo);
    }
}
