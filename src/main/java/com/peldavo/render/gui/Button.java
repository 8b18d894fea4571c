/*
 * Button is a textured quad widget for a GUI overlay. It holds a shape, screen position, scale and
 * texture path, uploads its buffers and texture on first use, and tests touch positions against a
 * radius derived from its width. Callers register click or long-click listeners, and GUIRenderer
 * then calls update or touchLonger with the latest touch, followed by draw, each frame. The
 * texture is loaded lazily: setTexture or a constructor only records the path and raises
 * updateTexture. prepare or the next visible update performs the load, and update also deletes the
 * previous texture first.
 */
package com.peldavo.render.gui;

import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Vector2f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.opengl.buffers.TextureBuffer;
import com.peldavo.render.shaders.GUIShader;
import com.peldavo.render.utils.Disables;

public class Button {
    // GEOMETRY
    float positions[] = {
            -1, 1,
            -1, -1,
            1, -1,
            1, 1
    };
    /**
     * Two triangles sharing the diagonal from corner 1 (bottom-left) to corner 3 (top-right) cover
     * the whole quad.
     */
    short[] indices = {
            0, 1, 3,
            3, 1, 2};
    /**
     * The texture's v axis runs downward: the top-left vertex samples (0,0) and the bottom-left
     * samples (0,1).
     */
    float texCoords[] = {
            0, 0,
            0, 1,
            1, 1,
            1, 0
    };

    // VECTORES
    Vector2f position;
    Vector2f scale;

    // TEXTURES
    int Tex;
    boolean updateTexture;
    String texturePath;

    //DISPOSITIVOS DE ENTRADA
    float touch = 0;
    /**
     * Set by prepare; draw checks it to choose between uploading and rendering.
     */
    boolean isLoaded;
    boolean visibility;
    //LISTENER
    onClickListener click;
    onLongClickListener longclick;

    //BUFFERS
    int vbo;
    int tbo;
    int ibo;

    public Button(String path) {
        position = new Vector2f(1, 1);
        scale = new Vector2f(0.5f, 0.5f);
        updateTexture = false;
        click = null;
        longclick = null;
        visibility = true;
        isLoaded = false;
        texturePath = path;
        updateTexture = true;
    }

    public void setOnClickListener(onClickListener listener) {
        click = listener;
    }

    public void setOnLongClickListener(onLongClickListener listener) {
        longclick = listener;
    }

    /**
     * Long-press test with radius touch / 1.5, so a Width of 0.3 gives 0.2. Within that radius,
     * isTouch true fires onlongClick and false fires onRelease, so each call inside it fires
     * exactly one of the two. It runs whether or not the button is visible.
     */
    public void touchLonger(Vector2f touchPos, boolean isTouch) {
        float touch = this.touch / 1.5f;
        float dist = Vector2f.DistanceFromClick(touchPos, position);
        if (dist <= touch && isTouch) {
            if (longclick != null) {
                longclick.onlongClick();
            }
        }
        if (dist <= touch && !isTouch) {
            if (longclick != null) {
                longclick.onRelease();
            }
        }
    }

    /**
     * Click test with the wider radius touch / 1.3, so a Width of 0.26 gives 0.2, and only while
     * visible. A pending texture change is also applied here, so a swap requested by setTexture
     * waits for a visible update if prepare has already run.
     */
    public void update(Vector2f touchPos) {
        if (visibility) {
            float touch = this.touch / 1.3f;
            float dist = Vector2f.DistanceFromClick(touchPos, position);
            if (dist <= touch) {
                if (click != null) {
                    click.onClick();
                    touchPos = new Vector2f();
                }
            }
            if (updateTexture) {
                // Releases the old texture handle before loading its replacement.
                GL20.glDeleteTextures(Tex);
                Tex = TextureBuffer.loadTexture(texturePath, false);
                updateTexture = false;
            }
        }
    }

    public boolean isLongClick() {
        return longclick != null;
    }

    /**
     * Example: Button(path, 0.2f, 0.1f) gives corners at x ±0.2 and y ±0.1, and touch 0.2, before
     * scaling.
     */
    public Button(String path, float Width, float Height) {
        position = new Vector2f(1, 1);
        scale = new Vector2f(0.5f, 0.5f);
        updateTexture = false;
        touch = 0;
        click = null;
        longclick = null;
        visibility = true;
        isLoaded = false;
        texturePath = path;
        touch = Width;
        positions = new float[]
                {
                        -Width, Height,
                        -Width, -Height,
                        Width, -Height,
                        Width, Height,
                };
        updateTexture = true;
    }

    public void setTexture(String path) {
        texturePath = path;
        updateTexture = true;
    }

    /**
     * Uploads the vertex, texture-coordinate and index arrays into new buffers, and loads the
     * texture if flagged. draw depends on these handles and calls this on its first visible call.
     */
    public void prepare() {
        vbo = GL20.glVertexBufferUpdate(positions, positions.length);
        tbo = GL20.glVertexBufferUpdate(texCoords, texCoords.length);
        ibo = GL20.glIndexBufferUpdate(indices, indices.length);
        if (updateTexture) {
            Tex = TextureBuffer.loadTexture(texturePath, false);
            updateTexture = false;
        }
        isLoaded = true;
    }

    public void setPosition(float x, float y) {
        position = new Vector2f(x, y);
    }

    public void setVisibiliy(boolean visibiliy) {
        visibility = visibiliy;
    }

    public void setScale(float x, float y) {
        scale = new Vector2f(x, y);
    }

    /**
     * The first visible call only prepares, so the button appears from the following frame.
     */
    public void draw(GUIShader shader) {
        if (visibility) {
            if (!isLoaded) {
                prepare();
            } else {
                // The model matrix sent to the shader combines a translation to position with the
                // per-axis scale.
                Matrix4f trans = Matrix4f.translation(position.getX(), position.getY(), 0);
                trans.mm(Matrix4f.scale(new Vector3f(scale.getX(), scale.getY(), 1)));
                shader.setTraslate(trans);
                shader.useTexture();
                int positionIndex = shader.getPositionIndex();
                int texIndex = shader.getTexCoordIndex();

                // Blending is on and depth testing off only for this quad; afterwards depth
                // testing is re-enabled, blending disabled and both attribute arrays turned off.
                GL20.glEnableBlend();
                Disables.DisableDepth();

                GL20.glVertexBuffer(positionIndex, vbo, 2);
                GL20.glVertexBuffer(texIndex, tbo, 2);

                GL20.glTexEnable(Tex);
                GL20.glIndexBuffer(ibo, GL20.GL_TRIANGLES, indices.length);
                GL20.glEnable(GL20.GL_DEPTH_TEST);
                Disables.DisableBlend();
                GL20.glDisableVertexAttribArray(positionIndex);
                GL20.glDisableVertexAttribArray(texIndex);
            }
        }
    }
}
