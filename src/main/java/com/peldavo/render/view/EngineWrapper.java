/*
 * Drives the rendering of a scene on the GL thread. The constructor builds the scene, the camera
 * and the effect objects, and publishes several of them through static fields on onRenderListener.
 * onCreate creates the GL-backed objects and must run before onResized, which builds the offscreen
 * framebuffer, and before onDraw, which draws into it. Each frame draws the sky, flares, sun,
 * models and water into that framebuffer. It then copies the result to the screen through a
 * full-screen quad that boosts contrast, layers the fade, widescreen and GUI passes on top, and
 * hands control to the listener.
 */
package com.peldavo.render.view;

import android.os.Environment;

import com.peldavo.render.GRGTM;
import com.peldavo.render.Scene;
import com.peldavo.render.config.Configs;
import com.peldavo.render.config.onRenderListener;
import com.peldavo.render.gui.GUIRenderer;
import com.peldavo.render.math.Vector2f;
import com.peldavo.render.models.ModelRenderer;
import com.peldavo.render.opengl.GL20;
import com.peldavo.render.opengl.RTexture;
import com.peldavo.render.opengl.textures.TextureIndexer;
import com.peldavo.render.particles.FadeEffect;
import com.peldavo.render.particles.FlareParticle;
import com.peldavo.render.particles.FlareTexture;
import com.peldavo.render.particles.Sun;
import com.peldavo.render.particles.SunRenderer;
import com.peldavo.render.particles.WaterRender;
import com.peldavo.render.particles.WideScreen;
import com.peldavo.render.particles.skybox.SkyBox;
import com.peldavo.render.physics.BulletPhysics;
import com.peldavo.render.shaders.GUIShader;
import com.peldavo.render.shaders.RenderShader;
import com.peldavo.render.utils.Camera;
import com.peldavo.render.utils.Color;
import com.peldavo.render.utils.Display;
import com.peldavo.render.utils.FPSLogger;
import com.peldavo.render.utils.RenderExtension;

public class EngineWrapper {

    Configs configs = new Configs();
    ModelRenderer model;
    RTexture textures;
    TextureIndexer indexer;
    GUIRenderer gui;
    GUIShader guishader;
    FPSLogger fpslogger = new FPSLogger();
    public boolean isTouch = false;
    public boolean IstouchLong = false;
    onRenderListener control;
    RenderShader shader;
    WaterRender water;
    SkyBox sky;
    Scene scene;
    Camera camera;
    SunRenderer sunRender;
    Sun sun;
    FlareParticle.FlareManager flares;
    BulletPhysics physics;
    FadeEffect fade;
    WideScreen wide;
    int texFBO;
    int fbo;
    public Vector2f touch;
    int programQuad;
    int vboQ;
    int iboQ;
    int tboQ;
    /**
     * Positions are already in clip space and pass through untransformed, so corners at ±1 cover
     * the whole viewport.
     */
    String vsQuad = "attribute vec2 pos;\n" + "attribute vec2 uvs;\n" + "varying vec2 texC;\n" + "void main(){"
            + "\tgl_Position = vec4(pos,0.0,1.0);\n" + "\ttexC = uvs;" + "}";
    /**
     * Raises contrast by pushing each channel away from 0.5 by a factor of 1.4: 0.75 becomes
     * 0.25*1.4+0.5 = 0.85, and 0.25 becomes 0.15.
     */
    String fsQuad = "precision mediump float;\n" + "varying vec2 texC;\n" + "uniform sampler2D tex;\n" + "void main(){\n"
            + "\tgl_FragColor = texture2D(tex,texC);\n" + "\tgl_FragColor.rgb = (gl_FragColor.rgb - 0.5) * (1.0 + 0.4) + 0.5;" + "}";
    /**
     * Four corners, two floats each, in the order top-left, bottom-left, bottom-right, top-right.
     */
    float[] vQuad = new float[]{-1, 1, -1, -1, 1, -1, 1, 1};
    /**
     * Two triangles, (0,1,3) and (3,1,2), that share the diagonal from bottom-left to top-right.
     */
    short[] iQuad = new short[]{0, 1, 3, 3, 1, 2};
    /**
     * Each UV lines up with the vQuad corner at the same index, so the top-left corner samples
     * (0,1).
     */
    float[] tQuad = new float[]{0, 1, 0, 0, 1, 0, 1, 1};

    /**
     * The onRenderListener fields assigned here are static, so the wrapper constructed last
     * decides which scene, camera, fade and widescreen the listener sees.
     */
    public EngineWrapper(onRenderListener control) {
        water = new WaterRender();
        scene = new Scene();
        onRenderListener.engine = scene;
        camera = new Camera();
        physics = new BulletPhysics();
        fade = new FadeEffect();
        wide = new WideScreen();
        model = new ModelRenderer();
        gui = new GUIRenderer();
        // The scene keeps its own background unless the settings supply a custom colour.
        if (!configs.isDefaultBackGround()) {
            scene.setBackground(configs.getSceneColor());
        }
        Display.drawDistance = configs.getDrawDistance();
        this.control = control;
        onRenderListener.camera = camera;
        onRenderListener.fade = fade;
        onRenderListener.wide = wide;
        touch = new Vector2f();
    }

    public void onCreate() {
        // Replaces the WaterRender built in the constructor, so the water used for drawing always
        // comes from the same call that prepares the other GL resources.
        water = new WaterRender();
        sky = new SkyBox(3000.0F);
        sunRender = new SunRenderer();
        sun = new Sun(65);
        flares = new FlareParticle.FlareManager(0.15f, new FlareTexture("tex6", 0.5f), new FlareTexture("tex4", 0.23f), new FlareTexture("tex2", 0.1f), new FlareTexture("tex7", 0.05f), new FlareTexture("tex1", 0.02f), new FlareTexture("tex3", 0.06f), new FlareTexture("tex9", 0.12f), new FlareTexture("tex8", 0.07f), new FlareTexture("tex1", 0.012f), new FlareTexture("tex7", 0.2f), new FlareTexture("tex9", 0.1f), new FlareTexture("tex3", 0.07f), new FlareTexture("tex5", 0.3f), new FlareTexture("tex4", 0.4f), new FlareTexture("tex8", 0.6f));
        flares.load();
        shader = new RenderShader();
        guishader = new GUIShader();
        // Loads the texture data from a fixed location on external storage.
        String texturePath = Environment.getExternalStorageDirectory()
                + "/Map Editor/textures/textures.rhd";
        textures = new RTexture(texturePath);
        indexer = new TextureIndexer();
        // The listener's setup runs after the shaders and textures exist and before the GUI, the
        // quad and the models are loaded.
        control.onCreate();
        fade.load();
        wide.load();

        GRGTM.saveGPUInfo(GL20.glGetString(GL20.GL_VENDOR), GL20.glGetString(GL20.GL_RENDERER), GL20.glGetString(GL20.GL_VERSION));

        GL20.glEnableDepth();
        // Culling is enabled unless the settings disable it.
        if (!configs.isCullingDisabled()) GL20.glEnableCullface();
        gui.load(scene);
        loadQuad();
        model.load(scene, configs, textures, indexer);
        indexer.clear();

        water.prepare(scene.tiles);
        sky.prepare();
        sunRender.prepare();
    }

    /**
     * Uploads the three static quad arrays once, and renderToScreen reuses the resulting buffer
     * handles every frame.
     */
    public void loadQuad() {
        // Attribute slots 0 and 1 are bound by name to match the indices used in renderToScreen.
        programQuad = GL20.glCreateProgram(GL20.glCreateShader(GL20.GL_VERTEX_SHADER, vsQuad), GL20.glCreateShader(GL20.GL_FRAGMENT_SHADER, fsQuad));
        GL20.glBindAttribLocation(programQuad, 0, "pos");
        GL20.glBindAttribLocation(programQuad, 1, "uvs");
        vboQ = GL20.glVertexBufferUpdate(vQuad, vQuad.length);
        tboQ = GL20.glVertexBufferUpdate(tQuad, tQuad.length);
        iboQ = GL20.glIndexBufferUpdate(iQuad, iQuad.length);
    }

    public void onResized(int w, int h) {
        GL20.glViewport(w, h);
        Display.setWidth(w);
        Display.setHeigth(h);
        // levelRender must be set before Display.reset, which supplies the fboWidth and fboHeight
        // read on the next line.
        Display.levelRender = configs.fboSize;
        Display.reset();
        int[] created;
        // The returned array holds the colour texture handle at index 0 and the framebuffer handle
        // at index 1.
        int[] buffers = created = GL20.glFramebufferCreate(Display.fboWidth, Display.fboHeight);
        texFBO = created[0];
        fbo = buffers[1];
    }

    /**
     * Counts the frames drawn since the logger last closed a measuring period.
     */
    byte fps;

    public void onDraw() {
        // While paused, the method returns before the timer starts and before any drawing or touch
        // handling.
        if (scene.isPause) return;
        sun.setLight(scene.getLight());
        fpslogger.start();
        GL20.glFramebufferStart(fbo, Display.fboWidth, Display.fboHeight);
        sky.render(camera);
        flares.render(camera, sun.getWorldPosition(camera.getPosition()));
        sunRender.render(sun, camera);
        drawModels();
        water.render(camera, scene);
        GL20.glFramebufferStop(Display.getWidth(), Display.getHeight());
        renderToScreen();
        // The long-touch flag is mirrored every frame, but a tap reaches gui.update only once
        // because isTouch is cleared right after.
        gui.isTouchLong = IstouchLong;
        if (isTouch) {
            gui.update(touch);
            isTouch = false;
        }
        guishader.Start();
        guishader.bindLocations();
        fade.updateTime(fpslogger.getTimeCurrent());
        fade.render(guishader);
        wide.render(guishader);
        gui.render(scene, guishader);
        guishader.Stop();
        camera.update();
        control.onRender();
        // When the logger closes a period, the counted frames become the reported FPS. The counter
        // is then reset, and the increment below counts this frame toward the next period.
        if (fpslogger.stop()) { fpslogger.setFPS(fps); fps=0;}
        fps++;
    }

    public void drawModels() {
        shader.Start();
        shader.BindAttributes();
        RenderExtension.startRender(scene, shader, camera);
        // Light colours are reloaded from the settings on every frame before they are sent to the
        // shader.
        scene.getLight().setColors(configs.getLightsColor()[0], configs.getLightsColor()[1]);
        shader.setPointLights(scene.getLight());
        model.render(shader, indexer, textures, camera, scene);
        // Fog starts 20 units short of the draw distance, so for a distance of 100 it runs from 80
        // to 100.
        shader.setFogFlags(Display.drawDistance-20, Display.drawDistance, new Color(55, 101, 238, 255));
        shader.Stop();
    }

    public Scene getScene() {
        return scene;
    }

    public void renderToScreen() {
        // Depth testing is turned off so that the full-screen quad is not rejected against the
        // depth left by the scene.
        GL20.glDisable(GL20.GL_DEPTH_TEST);

        GL20.glUseProgram(programQuad);
        GL20.glVertexBuffer(0, vboQ, 2);
        GL20.glVertexBuffer(1, tboQ, 2);

        GL20.glFramebufferDisplay(texFBO);

        GL20.glIndexBuffer(iboQ, GL20.GL_TRIANGLES, iQuad.length);

        // Disables both quad attributes and unbinds the program, so the GUI shader that follows
        // starts without them.
        GL20.glDisableVertexAttribArray(0);
        GL20.glDisableVertexAttribArray(1);
        GL20.glUseProgram(0);
    }

}
