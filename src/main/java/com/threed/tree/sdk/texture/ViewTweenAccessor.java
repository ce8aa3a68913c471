/*
 * Tween accessor for an Object3D: type 2 is translation x,y,z, type 1 is uniform scale and type 6
 * is the object index. getValues returns how many entries it filled, which is 0 for any other
 * type.
 */
package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.TweenAccessor;
import com.threed.engine.Object3D;
import com.threed.engine.Vector3;

/**
 * 3D对象的补间动画访问器
 */
final class ViewTweenAccessor implements TweenAccessor {

	/**
	 * 类型为2时，values为平移的三个值：x, y, z；
	 * 类型为1和6时，为一个值
	 */
	@Override
	public final int getValues(Object target, int tweenType, float[] values) {
		int cnt = 0;
		Object3D node = ((Object3D) target);
		switch (tweenType) {
		case 2:
			cnt = 3;
			Vector3 pos = node.getTranslation();
			values[0] = pos.x;
			values[1] = pos.y;
			values[2] = pos.z;
			break;
		case 1:
			values[0] = node.getScale();
			cnt = 1;
			break;
		case 6:
			values[0] = node.getIndex();
			cnt = 1;
			break;
		}
		return cnt;
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		Object3D node = ((Object3D) target);
		switch (tweenType) {
		case 2:
			// Translation is reset first, so the tweened value becomes the absolute translation
			// instead of being added to the previous one.
			node.resetTranslation();
			node.translate(newValues[0], newValues[1], newValues[2]);
			break;
		case 1:
			node.setScale(newValues[0]);
			break;
		case 6:
			// The tweened float is truncated to an int index, so 2.9 selects index 2.
			node.setObjectIndex((int) newValues[0]);
			break;
		}
	}
}
