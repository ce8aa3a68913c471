package com.threed.tree.sdk.texture;

import com.threed.engine.al;
import com.threed.engine.aw;
import com.threed.engine.f;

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
	f node;
	
	/**
	 * 优先作用的3D对象
	 */
	al sprite;

	/**
	 * The sprite takes priority, and node is used only when there is no sprite.
	 */
	private void translate(float x, float y, float z) {
		if(sprite!=null){
			sprite.a(x, y, z);
		}else{
			aw pos = node.a();
			pos.b += x;
			pos.c += y;
			pos.d += z;
			node.b(pos);
		}
		
	}

	/**
	 * 把新值与原值的差量作用到对象上
	 */
	public final void setX(float x) {
		// Only the difference is applied. Example: with x at 3, setX(5) moves by 2. Writing the
		// public fields directly makes the next delta wrong.
		if(sprite!=null){
			sprite.a((x-this.x));
		} else {
			node.b((x-this.x));
		}
		this.x = x;
	}

	public final void setY(float y) {
		if(sprite!=null){
			sprite.b(y-this.y);
		} else {
			node.c(y-this.y);
		}
		
		this.y = y;
	}

	public final void setZ(float z) {
		if(sprite!=null){
			sprite.c(z-this.z);
		} else {
			node.d(z-this.z);
		}
		this.z = z;
	}

	public final void setRotationX(float x) {
		// Rotation setters keep the same delta-and-record rule through translate.
		translate(x - rotationX, 0, 0);
		rotationX = x;
	}

	public final void setRotationY(float y) {
		translate(0, y - rotationY, 0);
		rotationY = y;
	}

	public final void setRotationZ(float z) {
		translate(0, 0, z - rotationZ);
		rotationZ = z;
	}
}
