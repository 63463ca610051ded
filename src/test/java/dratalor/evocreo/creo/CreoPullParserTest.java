package dratalor.evocreo.creo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.moves.Moves;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreoPullParserTest {
    @BeforeAll
    static void files() {
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    @Test
    void dataFileLoadsEveryCreoAndMove() {
        for (EMove_ID move : EMove_ID.values()) {
            assertNotNull(CreoPullParser.getMove(move), move.toString());
        }
        for (ECreo_ID id : ECreo_ID.values()) {
            CreoData data = CreoPullParser.getCreoData(id);
            assertNotNull(data, id.toString());
            Creo creo = new Creo(id, 5, -1, false, null);
            assertTrue(creo.mTotalHP > 0 && creo.mCurrentHP == creo.mTotalHP, id.toString());
            boolean attack = false;
            for (EMove_ID move : creo.mAttachedMoves) {
                attack |= move != null && Moves.getType(move, null) != EMove_Type.EFFECT;
            }
            assertTrue(attack, id + " has no attack at level 5");
            if (data.getEvolution() != null) {
                assertEquals(id, CreoPullParser.getCreoData(data.getEvolution()).getDevolution());
            }
        }
    }
}
