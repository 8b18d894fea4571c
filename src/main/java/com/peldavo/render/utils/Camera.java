/*
 * Keeps a first-person camera as a position plus horizontal and vertical angles in degrees. From
 * these, update() rebuilds the direction and up vectors, a 45-degree perspective matrix at the
 * Display aspect ratio, the lookAt view matrix and the frustum planes used for culling. turn,
 * setRotation and move only change stored state, so update() has to run after them and before the
 * matrices or culling are read. getPickRay inverts projection times view to turn a screen touch
 * into a world-space ray.
 */
package com.peldavo.render.utils;

import com.peldavo.render.math.FrustumCulling;
import com.peldavo.render.math.Maths;
import com.peldavo.render.math.Matrix4f;
import com.peldavo.render.math.Ray;
import com.peldavo.render.math.Vector2f;
import com.peldavo.render.math.Vector3f;
import com.peldavo.render.math.Vector4f;
import com.peldavo.render.models.Model;

public class Camera{
	Matrix4f viewMatrix = new Matrix4f();
    /**
     * Set by update(), which the constructor calls, so it is non-null once a Camera exists.
     */
    Matrix4f projectMatrix = null;
    
    public Vector3f position = new Vector3f(0, 0, 4);
    public Vector3f direction = new Vector3f(0, 0, -1);
    public Vector3f up = new Vector3f(0, 1, 0);

    float orientationH = 0;
    float orientationV = 0;
    
    FrustumCulling culling = new FrustumCulling();

    public Camera()
    {
        update();
    }

	public Matrix4f getViewMatrix() {
		return viewMatrix;
	}

	public Matrix4f getProjectionMatrix() {
		return projectMatrix;
	}
    
    public Vector3f getPosition() {
		return position;
	}

	/**
	 * Combines three rotations given in radians into one matrix; with all three at zero every
	 * cosine is 1 and every sine 0, so the result is the identity.
	 */
	public Matrix4f rotateCamera(float rotHorizontal,float rotVertical,float angle) 
    {
        float cosH = Maths.cos(rotHorizontal);
        float sinH = Maths.sin(rotHorizontal);
        
        float cosV = Maths.cos(rotVertical);
        float sinV = Maths.sin(rotVertical);
        
        float cosA = Maths.cos(angle);
        float sinA = Maths.sin(angle);
        
        Matrix4f rot = new Matrix4f(
               (cosH * cosA) + (sinH * sinV *sinA), -(cosH * sinA) + (sinH * sinV * cosA), (sinH * cosV), 0,      
               (sinA * cosV),                       (cosA * cosV),                          -sinV,         0,
               -(sinH * cosA) + (cosH * sinV * sinA), (sinA * sinH) + (cosH * sinV * cosA), (cosH * cosV), 0,
               0, 0, 0, 1);
        
        return rot;
    }

    public void setPosition(float x, float y, float z) {
        position.setXYZ(x, y, z);
    }
    
    /**
     * Steps along the current direction, sideways along direction × up, and vertically along up,
     * using the vectors left by the last update() or lookAt().
     */
    public void move(float strafe, float forward, float lift) 
    {
    	position.sum(direction.scl(forward));
    	position.sum(direction.cross(up).scl(strafe));
    	position.sum(up.scl(lift));
    }

    /**
     * Adds degrees to the stored angles; update() converts them with Math.toRadians.
     */
    public void turn(float angleH, float angleV) 
    {
    	orientationH += angleH;
    	orientationV += angleV;
    }
    
    /**
     * Takes the vertical angle first, the reverse of turn's order.
     */
    public void setRotation(float angleV,float angleH)
    {
    	orientationV = angleV;
    	orientationH = angleH;
    }
    
    public void update() 
    {
    	// The stored angles are in degrees and the third angle (roll) is fixed at 0.
    	Matrix4f lm = rotateCamera((float)Math.toRadians(orientationH),(float)Math.toRadians(orientationV),0);
    	
        // w = 0 makes these direction vectors, so only the rotation part of the matrix applies:
        // forward is -Z rotated and up is +Y rotated.
        direction = lm.mv4(new Vector4f(0, 0, -1, 0)).getXYZ();
        up = lm.mv4(new Vector4f(0, 1, 0, 0)).getXYZ();

        // Near plane 0.1 and far plane 9000, so anything farther than 9000 units is clipped.
        projectMatrix = Matrix4f.perspective(45, (float) Display.width / (float) Display.height, 0.1f, 9000f);
        viewMatrix = Matrix4f.lookAt(position, direction, up); 
        // Planes come from projection × view, so culling tests spheres in world space.
        culling.calculate(projectMatrix.mmr(viewMatrix));
    }
    
    public boolean isSphereInFrustum(Model model)
    {
    	// A model without a bound centre counts as outside the frustum.
    	if(model.bound.center == null)
    		return false;
    	return culling.isSphereInside(model);
	}
    
    public void onTouchDrag(float curX,float curY,float lastX,float lastY) 
    {
    	// Each pixel of drag turns by 1/6 degree ((d / 1.5) / 2 × 0.5), so a 60-pixel drag gives
    	// 10 degrees; screen y grows downward, hence the sign flip on the vertical part.
    	turn((curX - lastX) / 1.5f / 2f * 0.5f, -((curY - lastY) / 1.5f) / 2f * 0.5f);
    }
    
    /**
     * The direction and up set here hold until the next update(), which derives them again from
     * the stored angles.
     */
    public void lookAt(Vector3f point) 
    {
        Vector3f cameraDirection = point.resv(position).normalize();
        direction = new Vector3f(cameraDirection.x, cameraDirection.y, cameraDirection.z);
        up = new Vector3f(0, 1, 0);
    }

    public float distanceFrom(Vector3f point) 
    {
        return position.resv(point).length();
    }
    /**
     * Unprojects the touch at depth 0 (near plane) and depth 1 (far plane); the origin is the near
     * point and the direction points from it to the far point.
     */
    public Ray getPickRay(float touchX, float touchY) 
    {
        Ray ray = new Ray();

        Vector2f normalizedTouch = getNormalizedTouch(touchX, touchY);

        ray.origin = unproject(new Vector3f(normalizedTouch.x, normalizedTouch.y, 0));
        ray.direction = unproject(new Vector3f(normalizedTouch.x, normalizedTouch.y, 1)).resv(ray.origin).normalize();

        return ray;
    }
    
    private Vector3f unproject(Vector3f win) 
    {
        // Maps window depth 0..1 to normalized device depth -1..1.
        win.z = win.z * 2 - 1;

        // Uses the matrices from the last update(), so the ray matches what was last drawn.
        Matrix4f m = projectMatrix.mmr(viewMatrix);
        m.invert();

        float[] d = m.getData();

        // Reads d at stride 4 (d[k], d[4 + k], d[8 + k], d[12 + k] for output k); the fourth
        // component gives the divisor for the perspective divide.
        float w = 1f / (win.x * d[3] + win.y * d[7] + win.z * d[11] + d[15]);

        return new Vector3f(
                (win.x * d[0] + win.y * d[4] + win.z * d[8] + d[12]) * w,
                (win.x * d[1] + win.y * d[5] + win.z * d[9] + d[13]) * w,
                (win.x * d[2] + win.y * d[6] + win.z * d[10] + d[14]) * w);
    }
    private Vector2f getNormalizedTouch(float touchX, float touchY) 
    {
        // Maps pixels to -1..1: with width 720, touchX 0 gives -1, 360 gives 0 and 720 gives 1; y
        // is negated so the top edge is +1.
        float x = 2f * touchX / Display.width - 1f;
        float y = -(2f * touchY / Display.height - 1f);  
        
        return new Vector2f(x, y);        
    }
    public void printlDebug()
    {
    	Logger.log("Camera Position: " + position + "\n"
    			+ "Camera Direction: " + direction + "\n" + "Camera Up: " + up);
    }
}
