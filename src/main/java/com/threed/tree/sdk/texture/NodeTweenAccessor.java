/*
 * Tween accessor that reads and writes a Node's properties by tween type: 0 is position x,y, 1 is
 * scale x,y, 2 is factor and 3 is rotation. getValues returns how many entries of values it
 * filled; any other type fills none and sets nothing.
 */
package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * 节点的补间动画访问器
 */
final class NodeTweenAccessor implements TweenAccessor {

	/**
	 * 获得values数组合格式为： 0时，为两个值：x,y 1时,为两个值，scaleX, scaleY
	 * 2时，为1个值 3时，为1个值，角度
	 * 
	 */
	@Override
	public final int getValues(Object target, int tweenType, float[] values) {
		// The count tells the tween engine how many leading entries of values are in use.
		int cnt = 0;
		Node node = ((Node) target);
		switch (tweenType) {
		case 0:
			cnt = 2;
			values[0] = node.getX();
			values[1] = node.getY();
			break;
		case 1:
			cnt = 2;
			values[0] = node.scaleX;
			values[1] = node.scaleY;
			break;
		case 2:
			cnt = 1;
			values[0] = node.factor;
			break;
		case 3:
			cnt = 1;
			values[0] = node.getRotation();
			break;
		}
		return cnt;
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		Node node = ((Node) target);
		switch (tweenType) {
		case 0:
			node.setPosition(newValues[0], newValues[1]);
			break;
		case 1:
			node.setScale(newValues[0], newValues[1]);
			break;
		case 2:
			node.setFactor(newValues[0]);
			break;
		case 3:
			node.setRotation(newValues[0]);
			break;
		}
	}
}
