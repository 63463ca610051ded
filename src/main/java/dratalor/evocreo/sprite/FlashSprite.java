/*
 * Image actor that draws its texture region through a color-flash shader: updateColor picks the
 * shader and draw installs it on the batch only while this actor draws.
 */
package dratalor.evocreo.sprite;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.shader.ColorRedShader;
import dratalor.evocreo.shader.ColorWhiteShader;

public class FlashSprite extends Image {

    private ShaderProgram shader;

    public FlashSprite(float pX, float pY, TextureRegion pTextureRegion) {
        super(pTextureRegion);
        this.setPosition(pX, pY);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The shader stays null until updateColor is called with a color other than ORANGE, and a
        // null shader makes the libGDX batch use its default.
        batch.setShader(shader);
        super.draw(batch, parentAlpha);
        // Restoring the default shader keeps actors drawn after this one from being tinted.
        batch.setShader(null);
    }

    public void updateColor(EFlash_Color pColor){
        // Only RED gets the red shader. ORANGE leaves the current shader unchanged, and every
        // other color uses the white one.
        switch (pColor){
            case RED:
                shader = ColorRedShader.getShader();
                break;
            case ORANGE:
                // keeps the current shader
                break;
            case YELLOW:
            case GREEN:
            case BLUE:
            case PURPLE:
            case WHITE:
            default:
                shader = ColorWhiteShader.getShader();
                break;
        }
    }

    public enum EFlash_Color{
        WHITE,
        RED,
        ORANGE,
        YELLOW,
        GREEN,
        BLUE,
        PURPLE
    }

}
