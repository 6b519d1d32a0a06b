/*
 * Stand-in for AndEngine's BlackPawnTextureAtlasBuilder (org.andengine), which can't be had here.
 * It checks that the sources fit in the atlas, packing them, widest first, into a binary tree of
 * free rectangles (the "black pawn" method): the atlas less its border spacing on each side,
 * each source with its padding on each side and its spacing to the next. Sources may fill the
 * atlas exactly. Nothing is copied, as nothing is decoded.
 */
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

import java.util.ArrayList;
import java.util.List;

public class BlackPawnTextureAtlasBuilder<S, T> {
	private final int mBorderSpacing, mSourceSpacing, mSourcePadding;

	public BlackPawnTextureAtlasBuilder(int pTextureAtlasBorderSpacing, int pTextureAtlasSourceSpacing, int pTextureAtlasSourcePadding) {
		mBorderSpacing = pTextureAtlasBorderSpacing;
		mSourceSpacing = pTextureAtlasSourceSpacing;
		mSourcePadding = pTextureAtlasSourcePadding;
	}

	public void build(int pWidth, int pHeight, List<IBitmapTextureAtlasSource> pSources) throws TextureAtlasBuilderException {
		ArrayList<IBitmapTextureAtlasSource> sources = new ArrayList<>(pSources);
		sources.sort((a, b) -> a.getTextureWidth() != b.getTextureWidth()
				? b.getTextureWidth() - a.getTextureWidth() : b.getTextureHeight() - a.getTextureHeight());
		// The spacing after the last source in a row or column may run into the border.
		Node root = new Node(pWidth - 2 * mBorderSpacing + mSourceSpacing, pHeight - 2 * mBorderSpacing + mSourceSpacing);
		int extra = 2 * mSourcePadding + mSourceSpacing;
		for (IBitmapTextureAtlasSource s : sources) {
			if (!root.insert(s.getTextureWidth() + extra, s.getTextureHeight() + extra)) {
				throw new TextureAtlasBuilderException("Could not build: a " + s.getTextureWidth() + "x" + s.getTextureHeight()
						+ " source does not fit in the " + pWidth + "x" + pHeight + " atlas");
			}
		}
	}

	private static class Node {
		private final int mWidth, mHeight;
		private Node mChildA, mChildB;
		private boolean mTaken;

		Node(int pWidth, int pHeight) {
			mWidth = pWidth;
			mHeight = pHeight;
		}

		boolean insert(int pWidth, int pHeight) {
			if (mChildA != null) {
				return mChildA.insert(pWidth, pHeight) || mChildB.insert(pWidth, pHeight);
			}
			if (mTaken || pWidth > mWidth || pHeight > mHeight) {
				return false;
			}
			if (pWidth == mWidth && pHeight == mHeight) {
				return mTaken = true;
			}
			// Split along the side with more room left, then place in the first part.
			if (mWidth - pWidth > mHeight - pHeight) {
				mChildA = new Node(pWidth, mHeight);
				mChildB = new Node(mWidth - pWidth, mHeight);
			} else {
				mChildA = new Node(mWidth, pHeight);
				mChildB = new Node(mWidth, mHeight - pHeight);
			}
			return mChildA.insert(pWidth, pHeight);
		}
	}

	public static class TextureAtlasBuilderException extends Exception {
		public TextureAtlasBuilderException(String pMessage) {
			super(pMessage);
		}
	}
}
