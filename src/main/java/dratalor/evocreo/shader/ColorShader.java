/*
 * Compiles the battle shader programs from one shared vertex shader and a fragment `main` body
 * supplied by each caller. `build` prepends the precision header, and also the varyings and
 * sampler that `VERTEX` feeds. The red, white and static shaders each cache the result of `build`
 * in a static field, so a null result is tried again on their next `getShader` call.
 */
package dratalor.evocreo.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Builds the shared battle shaders: the SpriteBatch vertex shader with a given fragment body.
 */
final class ColorShader {
    private static final String TAG = "ColorShader";

    /**
     * The attribute names come from the `ShaderProgram` constants so they match what `SpriteBatch`
     * binds. The texture coordinate takes the suffix 0 for the first texture unit.
     */
    static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "  v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "  v_color.a = v_color.a * (255.0/254.0);\n"
            + "  v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "  gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "}\n";

    private ColorShader() {
    }

    /** Returns null (the batch's default shader) when the program does not compile. */
    static ShaderProgram build(String pFragmentBody) {
        // The precision line applies only under GL_ES. The varying names must match `VERTEX`
        // exactly, or the program does not link.
        String fragment = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
                + "varying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\n"
                + pFragmentBody;
        ShaderProgram shader = new ShaderProgram(VERTEX, fragment);
        // The log is read before `dispose`, while the program still exists. Callers must treat
        // null as using the batch's default shader.
        if (!shader.isCompiled()) {
            Gdx.app.error(TAG, shader.getLog());
            shader.dispose();
            return null;
        }
        return shader;
    }
}
