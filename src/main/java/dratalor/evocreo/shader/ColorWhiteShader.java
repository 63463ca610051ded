package dratalor.evocreo.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Draws the shape of a texture in solid white (the flash of a boon, a switch or a capture).
 */
public class ColorWhiteShader {
    private static ShaderProgram mShader;

    public static ShaderProgram getShader() {
        if (mShader == null) {
            mShader = ColorShader.build("void main() {\n"
                    + "  gl_FragColor = vec4(1.0, 1.0, 1.0, v_color.a * texture2D(u_texture, v_texCoords).a);\n}\n");
        }
        return mShader;
    }
}
