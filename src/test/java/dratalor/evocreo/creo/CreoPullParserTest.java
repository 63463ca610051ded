package dratalor.evocreo.creo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.enums.Creo.ECreo_ID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CreoPullParserTest {
    @BeforeAll
    static void files() {
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    @Test
    void anEvolutionNamesItsSpeciesAsItsDevolution() {
        for (ECreo_ID id : ECreo_ID.values()) {
            CreoData data = CreoPullParser.getCreoData(id);
            if (data.mEvolution != null) {
                assertEquals(id, CreoPullParser.getCreoData(data.mEvolution).mDevolution);
            }
        }
    }
}
