package com.peldavo.render.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldavo.render.models.Model;
import com.peldavo.render.utils.Camera;
import com.peldavo.render.utils.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MathTest {

    /**
     * A 1e-3 tolerance absorbs the float rounding that comes from going through sines and cosines
     * between angles and matrices.
     */
    private static void assertVector(float x, float y, float z, Vector3f v) {
        assertEquals(x, v.x, 1e-3f);
        assertEquals(y, v.y, 1e-3f);
        assertEquals(z, v.z, 1e-3f);
    }

    @Test
    public void quaternionAnglesGoAndComeBackInDegrees() {
        Quaternion q = Quaternion.fromAngles(30, 45, 60);
        assertVector(30, 45, 60, q.toAngles());
        // Taken apart and built again from its four parts, w first, as the IPL editor does.
        assertVector(30, 45, 60, new Quaternion(q.getW(), q.getX(), q.getY(), q.getZ()).toAngles());
        // Past 180 the angle comes back negative, which the editor folds.
        assertVector(0, 0, -60, Quaternion.fromAngles(0, 0, 300).toAngles());
        // A quarter turn about z takes x to y.
        Vector4f v = new Matrix4f(Quaternion.fromAngles(0, 0, 90).toMatrix()).mv4(new Vector4f(1, 0, 0, 0));
        assertVector(0, 1, 0, v.getXYZ());
        // Halfway between no turn and a quarter turn about z.
        assertVector(0, 0, 45, new Quaternion(1, 0, 0, 0).slerp(Quaternion.fromAngles(0, 0, 90), 0.5f).toAngles());
    }

    @Test
    public void productInverseAndMatrixRotation() {
        // Translation times scale: the point is scaled, then moved.
        Matrix4f m = Matrix4f.translation(1, 2, 3).mmr(Matrix4f.scale(new Vector3f(2, 2, 2)));
        assertVector(3, 4, 5, m.mv4(new Vector4f(1, 1, 1, 1)).getXYZ());
        Matrix4f inPlace = Matrix4f.translation(1, 2, 3);
        inPlace.mm(Matrix4f.scale(new Vector3f(2, 2, 2)));
        assertVector(3, 4, 5, inPlace.mv4(new Vector4f(1, 1, 1, 1)).getXYZ());

        Matrix4f t = Matrix4f.fromQuaternionVector(new Vector3f(5, -2, 7), Quaternion.fromAngles(10, 20, 30));
        assertVector(5, -2, 7, t.getPosition());
        assertVector(10, 20, 30, t.getQuatRotation().toAngles());
        // Inverting a product rather than t itself leaves t unchanged for the identity check that
        // follows.
        Matrix4f inverse = t.mmr(new Matrix4f());
        inverse.invert();
        float[] identity = t.mmr(inverse).getData();
        // With 16 floats, i % 5 == 0 picks indices 0, 5, 10 and 15, the diagonal of the 4 x 4.
        for (int i = 0; i < 16; i++)
            assertEquals(i % 5 == 0 ? 1 : 0, identity[i], 1e-4f);

        Matrix4f rt = new Matrix4f();
        // (1, 0, 0) is turned to (0, 1, 0) and then moved by (1, 0, 0), giving (1, 1, 0). This
        // shows the rotation is applied before the translation.
        rt.setRotTrans(new Vector3f(0, 0, 90), new Vector3f(1, 0, 0));
        assertVector(1, 1, 0, rt.mv4(new Vector4f(1, 0, 0, 1)).getXYZ());
    }

    @Test
    public void lookAtPutsTheViewDirectionOnMinusZ() {
        // The expected result shows the second vector is a view direction, not a target point. The
        // eye at (10, 0, 0) looks along +y, with z as up.
        Matrix4f view = Matrix4f.lookAt(new Vector3f(10, 0, 0), new Vector3f(0, 1, 0), new Vector3f(0, 0, 1));
        // 5 units ahead of the eye, 2 up.
        assertVector(0, 2, -5, view.mv4(new Vector4f(10, 5, 2, 1)).getXYZ());
    }

    /**
     * The bounding sphere of radius 1 is centred on the model's own origin, so only the position
     * decides where it lies.
     */
    private static Model at(float x, float y, float z) {
        Model m = new Model();
        m.getPosition().setXYZ(x, y, z);
        m.bound = new BoundingSphere(new Vector3f(0, 0, 0), 1);
        return m;
    }

    @Test
    public void cameraFrustumAfterTheMapStartTurn() {
        // This size sets the aspect ratio; (400, 240) below is its centre.
        Display.setWidth(800);
        Display.setHeigth(480);
        Camera camera = new Camera();
        camera.setPosition(0, 0, 10);
        // The map's start: z is up, and a quarter turn down from the start looks along +y.
        camera.turn(0, -90);
        camera.update();
        // In order: straight ahead, behind the eye, far off to the side, and past the far plane.
        assertTrue(camera.isSphereInFrustum(at(0, 100, 10)));
        assertFalse(camera.isSphereInFrustum(at(0, -100, 10)));
        assertFalse(camera.isSphereInFrustum(at(500, 100, 10)));
        assertFalse(camera.isSphereInFrustum(at(0, 10000, 10)));

        // Strafing moves sideways only.
        camera.move(5, 0, 0);
        assertEquals(0, camera.getPosition().y, 1e-3f);
        // Only the distance is checked, because the sign of a sideways step depends on the
        // handedness of the camera.
        assertEquals(5, Math.abs(camera.getPosition().x), 1e-3f);
        camera.move(0, 3, 0);
        assertEquals(3, camera.getPosition().y, 1e-3f);

        // A touch in the middle of the screen points the same way.
        Ray ray = camera.getPickRay(400, 240);
        assertVector(0, 1, 0, ray.direction);
    }

    @Test
    public void matrix3fRotatesMultipliesAndTransposes() {
        // A quarter turn about y (roll) takes z to x.
        Matrix3f roll = Matrix3f.IdentityM().fromEulerYZX(0, (float) Math.PI / 2, 0);
        assertVector(1, 0, 0, roll.multiV(new Vector3f(0, 0, 1)));
        // y then z (yaw): x goes to y, then y stays under a turn about y.
        Matrix3f yaw = Matrix3f.IdentityM().fromEulerYZX(0, 0, (float) Math.PI / 2);
        Matrix3f both = Matrix3f.IdentityM().fromEulerYZX(0, (float) Math.PI / 2, (float) Math.PI / 2);
        assertVector(0, 1, 0, both.multiV(new Vector3f(1, 0, 0)));
        // The product of the y turn and the z turn equals fromEulerYZX with both angles, which
        // fixes the order in which they compose.
        Matrix3f product = Matrix3f.IdentityM().fromEulerYZX(0, (float) Math.PI / 2, 0).multm(yaw);
        for (int i = 0; i < 9; i++)
            assertEquals(both.get(i), product.get(i), 1e-6f);
        // The transpose of a rotation undoes it.
        yaw.transpose();
        assertVector(1, 0, 0, yaw.multiV(new Vector3f(0, 1, 0)));
        // The diagonal goes 1, then 2 after multf, then 3 after sum. The expected 5 = 2 x 2.5
        // holds only if res takes the identity off again.
        assertEquals(5, Matrix3f.IdentityM().multf(2).sum(Matrix3f.IdentityM()).res(Matrix3f.IdentityM()).multf(2.5f).getRowColumn(1, 1), 0);
    }
}
