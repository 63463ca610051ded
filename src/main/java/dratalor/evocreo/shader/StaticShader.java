package dratalor.evocreo.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Draws a texture with a light screen static: each pixel is darkened by a fixed noise value.
 */
public class StaticShader {
    private static ShaderProgram mShader;

    public static ShaderProgram getShader() {
        if (mShader == null) {
            mShader = ColorShader.build("void main() {\n"
                    + "  float noise = fract(sin(dot(floor(gl_FragCoord.xy), vec2(12.9898, 78.233))) * 43758.5453);\n"
                    + "  vec4 color = v_color * texture2D(u_texture, v_texCoords);\n"
                    + "  gl_FragColor = vec4(color.rgb * (0.9 + 0.1 * noise), color.a);\n}\n");
        }
        return mShader;
    }
}
