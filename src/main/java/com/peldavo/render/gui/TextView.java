/*
 * Lays out a string as one textured quad per character and draws them with a FontShader. load
 * stores the FontReader, builds the character list and uploads a quad sized by size. draw renders
 * every glyph with those shared buffers and the glyph's own texture, then rebuilds the list if
 * setText changed the text. A new position or size affects layout only at the next rebuild, and
 * the quad's size only at load.
 */
package com.peldavo.render.gui;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Vector2f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.opengl.buffersIO.FontReader;
import com.peldavo.render.shaders.FontShader;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Disables;

import java.util.ArrayList;

public class TextView {
    /**
     * Glyph quad shared by all characters, filled by updateVertex from size.
     */
    float vertex[];
    short indices[] = {
            0, 1, 3,
            3, 1, 2};
    float texCoords[] = {
            0, 0,
            0, 1,
            1, 1,
            1, 0
    };
    float spacelenght = 0;
    ArrayList<TextCharacter> characteres = new ArrayList<>();
    FontReader font;
    boolean visibility = true;
    /**
     * position is the working cursor during layout; tmpPos keeps the anchor each layout restarts
     * from.
     */
    Vector2f position = new Vector2f(-0.95f, 0.95f);
    Vector2f tmpPos = position;
    Color color;
    float size = 0.05f;
    String text = "GRGTM ENGINE TEXT SAMPLE";
    String oldtext = text;
    int vbo;
    int tbo;
    int ibo;

    public TextView() {
        color = Color.white;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setPosition(float x, float y) {
        position = new Vector2f(x, y);
        tmpPos = position;
    }

    public void setTextSize(float size) {
        this.size = size;
    }

    private void updateVertex() {
        // Half-width is size and half-height is size + 0.02, so size 0.05 gives x ±0.05 and y
        // ±0.07.
        vertex = new float[] {
                -size, size + 0.02f,
                -size, -(size + 0.02f),
                size, -(size + 0.02f),
                size, (size + 0.02f)
        };
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Needs font set by load; the texture comes from font.loadLetter, and the position is stored
     * as given.
     */
    private TextCharacter createCharacter(char letter, Vector2f pos) {
        TextCharacter character = new TextCharacter();
        int t = font.loadLetter(letter);
        Vector2f position = pos;
        character.tex = t;
        character.pos = position;
        return character;
    }

    public class TextCharacter {
        public Vector2f pos;
        public int tex;
    }

    /**
     * Each glyph goes at the cursor x plus size times its index in the string, and that index
     * counts spaces and line breaks too. A space adds size / 2.5 to the cursor and makes no glyph.
     * With size 0.05 and x -0.95, "A B" puts A at -0.95; the space moves the cursor to -0.93, and
     * B (index 2) lands at -0.93 + 0.10 = -0.83.
     */
    public void updateText() {
        spacelenght = 0;
        // A fresh copy, so the cursor moves below never alter the anchor in tmpPos.
        position = new Vector2f(tmpPos.getX(), tmpPos.getY());
        characteres.clear();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                // Line breaks reuse the cursor: X goes back to the text's x less (i + 1) * size,
                // so the next glyph, offset by its index, starts there; Y drops by size + 0.02.
                position.setX(tmpPos.getX() - (i + 1) * size);
                position.resY(size + 0.02f);
            } else {
                if (text.charAt(i) == ' ') {
                    spacelenght += size / 2.5f;
                    position.addX(size / 2.5f);
                } else {
                    if (i == 0) {
                        characteres.add(createCharacter(text.charAt(i), new Vector2f(position.getX(), position.getY())));
                    } else {
                        characteres.add(createCharacter(text.charAt(i), new Vector2f(position.getX() + (size) * i, position.getY())));
                    }
                }
            }
        }
    }

    public void setVisibiliy(boolean visibility) {
        this.visibility = visibility;
    }

    /**
     * Must run before draw, since it creates the buffers draw binds and the character list it
     * iterates.
     */
    public void load(FontReader font) {
        this.font = font;
        updateText();
        updateVertex();
        vbo = GL20.glVertexBufferUpdate(vertex, vertex.length);
        tbo = GL20.glVertexBufferUpdate(texCoords, texCoords.length);
        ibo = GL20.glIndexBufferUpdate(indices, indices.length);
    }

    public void draw(FontShader shader) {
        if(visibility){
            for (TextCharacter character : characteres) {

                Matrix4f trans = Matrix4f.translation(character.pos.getX(),
                        character.pos.getY(), 0);
                // Each glyph quad is halved, so at size 0.05 a glyph spans 0.05 across.
                trans.mm(Matrix4f.scale(new Vector3f(0.5f, 0.5f, 1)));
                shader.setTranslate(trans);
                shader.setColor(color);

                int positionIndex = shader.getPositionIndex();
                int texIndex = shader.getTexCoordIndex();
                // Blending is on and depth testing off per glyph; afterwards depth testing is
                // re-enabled, blending disabled and both attribute arrays turned off.
                GL20.glEnableBlend();
                Disables.DisableDepth();

                GL20.glVertexBuffer(positionIndex, vbo, 2);
                GL20.glVertexBuffer(texIndex, tbo, 2);

                GL20.glTexEnable(character.tex);
                GL20.glIndexBuffer(ibo, GL20.GL_TRIANGLES, indices.length);
                GL20.glEnable(GL20.GL_DEPTH_TEST);
                Disables.DisableBlend();
                GL20.glDisableVertexAttribArray(positionIndex);
                GL20.glDisableVertexAttribArray(texIndex);
            }
            // Rebuild the characters when the text has changed
            if(!text.equals(oldtext)){
                updateText();
                oldtext=text;
            }
        }
    }
}
