/*
 * Holds a 3D position and rotation and applies each change as a delta to an Object3D when one is
 * set, or else to a Camera. The fields record the last value set, so each setter moves or turns
 * the target by the new value minus the old one. If x is 2, setX(5) translates by 3 on x. The
 * fields must start in step with the target's real pose, and writing the public fields directly
 * does not move the target.
 */
package com.threed.tree.sdk.texture;

import com.threed.engine.Camera;
import com.threed.engine.Object3D;
import com.threed.engine.Vector3;

/**
 * 3D节点的Transform组件
 *
 */
public class Transform {

	public float x;

	public float y;

	public float z;

	public float rotationX;

	public float rotationY;

	public float rotationZ;

	/**
	 * 没有sprite时作用的对象
	 */
	Camera node;
	
	/**
	 * 优先作用的3D对象
	 */
	Object3D sprite;

	private void translate(float x, float y, float z) {
		if(sprite!=null){
			sprite.translate(x, y, z);
		}else{
			// The camera is moved by reading its position, shifting it by the delta and setting it
			// back.
			Vector3 pos = node.getPosition();
			pos.x += x;
			pos.y += y;
			pos.z += z;
			node.setPosition(pos);
		}
		
	}

	/**
	 * 把新值与原值的差量作用到对象上
	 */
	public final void setX(float x) {
		translate(x - this.x, 0, 0);
		this.x = x;
	}

	public final void setY(float y) {
		translate(0, y - this.y, 0);
		this.y = y;
	}

	public final void setZ(float z) {
		translate(0, 0, z - this.z);
		this.z = z;
	}

	public final void setRotationX(float x) {
		// Rotation setters keep the same delta-and-record rule, turning the sprite or the camera.
		if(sprite!=null){
			sprite.rotateX((x-rotationX));
		} else {
			node.rotateCameraX((x-rotationX));
		}
		rotationX = x;
	}

	public final void setRotationY(float y) {
		if(sprite!=null){
			sprite.rotateY(y-rotationY);
		} else {
			node.rotateCameraY(y-rotationY);
		}
		rotationY = y;
	}

	public final void setRotationZ(float z) {
		if(sprite!=null){
			sprite.rotateZ(z-rotationZ);
		} else {
			node.rotateCameraZ(z-rotationZ);
		}
		rotationZ = z;
	}
}
