package com.valnevo.rainyday;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;

/**
 * The water: a grid mesh over the square (0, 0) to (60, 60) at z = 0, textured once with the
 * background. A damped height field on the grid's nodes carries the ripples, and each node's
 * texture coordinates are shifted by the local slope, so the background looks refracted.
 */
public class WaterPlane {

	static final float SIZE = 60;
	static final int CELLS = 40;
	static final int NODES = CELLS + 1;
	static final float STEP = SIZE / CELLS;

	// height a touch gives its node, the share of height lost each step, and the shift of the
	// texture coordinates per unit of slope
	static final float TOUCH_HEIGHT = 4f;
	static final float DAMPING = 1f / 32;
	static final float REFRACTION = 0.01f;

	public Mesh mesh;
	public Plane plane = new Plane(new Vector3(0, 0, 1), 0);
	public Vector3 point = new Vector3();

	private float[] mHeight = new float[NODES * NODES];
	private float[] mPrevHeight = new float[NODES * NODES];
	private float[] mVertices = new float[NODES * NODES * 5];

	public void addToScene()
	{
		short[] indices = new short[CELLS * CELLS * 6];
		int n = 0;
		for (int y = 0; y < CELLS; y++)
		{
			for (int x = 0; x < CELLS; x++)
			{
				short corner = (short) (y * NODES + x);
				indices[n++] = corner;
				indices[n++] = (short) (corner + 1);
				indices[n++] = (short) (corner + NODES + 1);
				indices[n++] = corner;
				indices[n++] = (short) (corner + NODES + 1);
				indices[n++] = (short) (corner + NODES);
			}
		}
		mesh = new Mesh(false, NODES * NODES, indices.length,
				new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
		mesh.setIndices(indices);
		writeVertices();
	}

	/**
	 * One step of the ripples: each inner node moves toward the mean of its four neighbours,
	 * keeps its momentum from the previous step and loses a little of its height. The edge stays
	 * still.
	 */
	public void update()
	{
		for (int y = 1; y < CELLS; y++)
		{
			for (int x = 1; x < CELLS; x++)
			{
				int i = y * NODES + x;
				float h = (mHeight[i - 1] + mHeight[i + 1] + mHeight[i - NODES] + mHeight[i + NODES]) / 2
						- mPrevHeight[i];
				mPrevHeight[i] = h - h * DAMPING;
			}
		}
		float[] swap = mHeight;
		mHeight = mPrevHeight;
		mPrevHeight = swap;
		writeVertices();
	}

	/**
	 * Starts a ripple at the node nearest the point; a point off the square changes nothing.
	 */
	public void touchWater(Vector3 pPoint)
	{
		if (pPoint.x < 0 || pPoint.x > SIZE || pPoint.y < 0 || pPoint.y > SIZE)
			return;
		// a node on the edge, which never moves, gives its ripple to the inner node beside it
		int x = Math.min(Math.max(Math.round(pPoint.x / STEP), 1), CELLS - 1);
		int y = Math.min(Math.max(Math.round(pPoint.y / STEP), 1), CELLS - 1);
		mHeight[y * NODES + x] = TOUCH_HEIGHT;
	}

	private void writeVertices()
	{
		int v = 0;
		for (int y = 0; y < NODES; y++)
		{
			for (int x = 0; x < NODES; x++)
			{
				int i = y * NODES + x;
				float slopeX = x > 0 && x < CELLS ? mHeight[i + 1] - mHeight[i - 1] : 0;
				float slopeY = y > 0 && y < CELLS ? mHeight[i + NODES] - mHeight[i - NODES] : 0;
				mVertices[v++] = x * STEP;
				mVertices[v++] = y * STEP;
				mVertices[v++] = 0;
				// the image's top row (v = 0) lies at the top of the square
				mVertices[v++] = (float) x / CELLS + slopeX * REFRACTION;
				mVertices[v++] = 1 - (float) y / CELLS - slopeY * REFRACTION;
			}
		}
		if (mesh != null)
			mesh.setVertices(mVertices);
	}
}
