/*
 * Drives one screen at a time from a tree of Vectors: element 0 of each tree is an int[] header
 * and element 1 a Vector of items, each item a Vector whose element 0 is an int[] of type, id,
 * flags and a frame counter, followed by its child nodes. show or open queues a pendingTree and a
 * frame count; render then counts the transition down, calls activate to swap the pending tree in,
 * and draws through drawCurrent, drawItems and drawNode. handleInput applies key handling specific
 * to several MenuScreen.menuItems trees, then moves the selection through navigate or reports the
 * key through MenuScreen.dispatch. newGroup, createMenu, newMenu, newNode, createPart, newWrapper
 * and createCell build those trees.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 淡入淡出转场与菜单场景渲染：
 *   管理场景树的绘制/导航/布局，fadeMask 控制淡入淡出的 alpha 蒙版生成，
 *   handleInput 处理全部方向/确定/选择键的逻辑分发。
 */
public abstract class SceneRenderer implements GameConstants {
	/**
	 * Frames in each half of a type 1 fade; type 4 transitions also swap trees when the count
	 * reaches this value, and fadeMask holds this many rows plus one.
	 */
	public static int frameCount = 20;
	// 前 6 项为各节点类型的数据长度，后 6 项为对应类型的默认标志
	private static final int[] nodeSizes = { 6, 9, 5, 5, 7, 4, 1, 1, 7, 7, 7, 3 };
	/**
	 * Tree being shown and handled; activate also keeps its header in layoutMetrics.
	 */
	public static Vector currentTree;
	/**
	 * Tree queued by show; while it is non-null, render stays in its transition branch until
	 * activate swaps it in.
	 */
	public static Vector pendingTree;
	/**
	 * Header[0] of the current tree: 0 draws and navigates item lists, 1 draws only wrapper
	 * backgrounds and turns fire into a single dispatch.
	 */
	public static int viewMode;
	/**
	 * The current header: [1] saved selection, [2] top offset, [3] row height, [4] and [5] the
	 * actions that move the selection back and forward.
	 */
	public static int[] layoutMetrics;
	public static Vector currentItems;
	/**
	 * Id (item data [1]) of the selected item, not its position in currentItems.
	 */
	public static int selectedIndex;
	/**
	 * Set by the cursor item each frame from bit 4 of the selected item's flags; a new selection
	 * makes the cursor slide only when this was already true.
	 */
	public static boolean animating;
	/**
	 * True once the cursor's slide counter is 0; fire is acted on only then, and selected cells
	 * grow their focus frames only then.
	 */
	public static boolean atFirstItem;
	/**
	 * True while a type 0 transition still shows the old tree; it hides the cursor and pins cells
	 * to their first focus frame.
	 */
	public static boolean transitioning;
	public static Image fadeImage;
	public static Graphics fadeGraphics;
	/**
	 * Built once: frameCount + 1 rows of 480 black pixels (240 wide by 2 lines), row k having
	 * alpha (frameCount - k + 1) * 255 / (frameCount + 1); with frameCount 20, row 0 is 255 and
	 * row 20 is 12.
	 */
	public static int[] fadeMask;
	public static int transitionType;
	/**
	 * Frames left in the running transition; 0 marks one that has just ended and -1 that its end
	 * has been handled.
	 */
	public static int transitionFrames;

	/**
	 * Fades only: snapshots the current tree into a 240x320 offscreen image, created on first use,
	 * so drawFade can redraw it under the mask each frame.
	 */
	private static void prepareFade() {
		if (transitionType == 1) {
			if (fadeGraphics == null) {
				fadeGraphics = (fadeImage = Image.createImage(240, 320)).getGraphics();
			}
			drawCurrent(fadeGraphics);
			if (fadeMask == null) {
				int row = frameCount + 1;
				fadeMask = new int[480 * row];
				while (--row >= 0) {
					int col = 480;
					while (--col >= 0) {
						int opacity = (row + 1) * 255 / (frameCount + 1);
						fadeMask[(frameCount - row) * 480 + col] = opacity << 24;
					}
				}
			}
		}
	}

	/**
	 * Called once per frame. Outside a transition it updates MenuScreen timers and draws the
	 * current tree; during one it counts transitionFrames down and calls activate on the frame the
	 * transition type chooses.
	 */
	public static final void render(Graphics graphics) throws Exception {
		if (transitionFrames <= 0 && pendingTree == null) {
			// Runs on the first frame after a transition ends; the decrement to -1 keeps dispatch
			// 5 from repeating for a viewMode 1 screen.
			if (transitionFrames == 0) {
				if (viewMode == 1) {
					MenuScreen.dispatch(5, currentTree, -1);
				}
				transitionFrames--;
			}
			MenuScreen.updateTimers(currentTree);
			drawCurrent(graphics);
		} else {
			switch (transitionType) {
			case 0:
				// Type 0 shows the old tree for one more frame when switching trees (2 frames
				// queued) and swaps at once otherwise (1 frame).
				transitioning = --transitionFrames > 0;
				if (!transitioning) {
					activate();
				}
				drawCurrent(graphics);
				break;
			case 1:
				// This is the count show sets when switching trees, 42 with frameCount 20, so the
				// first frame snapshots the old tree before it fades out.
				if (transitionFrames == frameCount * 2 + 3 - 1) {
					prepareFade();
				}
				// fadeStage runs from -frameCount through 0 to frameCount + 1 and its absolute
				// value picks the mask row. With frameCount 20: transitionFrames 41 gives 20
				// (faint), 21 gives 0 (opaque black), 20 swaps in the new tree and gives 1, and 0
				// gives 21, which drawFade leaves unmasked.
				int fadeStage = frameCount + 1 - --transitionFrames;
				if (transitionFrames == frameCount) {
					activate();
					prepareFade();
				}
				drawFade(graphics, fadeStage * (fadeStage < 0 ? -1 : 1));
				break;
			case 2:
				activate();
				transitionFrames = 0;
				drawCurrent(graphics);
				break;
			// show starts type 4 at frameCount + 1, so the first decrement reaches frameCount and
			// the tree is swapped on the first frame; MenuScreen then draws the remaining frames.
			case 4:
				transitionFrames--;
				if (transitionFrames == frameCount) {
					activate();
				}
				if (pendingTree != MenuScreen.menuItems[13]) {
					MenuScreen.drawTransition(graphics);
					break;
				}
			}
		}
	}

	/**
	 * Redraws the snapshot and, for phase 0 to frameCount, covers it with mask row phase, one
	 * 240x2 band at a time down all 320 lines; a phase of frameCount + 1 or more shows the
	 * snapshot unmasked.
	 */
	private static void drawFade(Graphics graphics, int phase) {
		graphics.drawImage(fadeImage, 0, 0, 0);
		if (phase < frameCount + 1) {
			int y = 0;
			do {
				graphics.drawRGB(fadeMask, phase * 480, 240, 0, y, 240, 2, true);
			} while ((y += 2) < 320);
		}
	}

	/**
	 * With null graphics this still runs drawItems' state updates, since only drawNode checks for
	 * null; activate relies on that.
	 */
	private static void drawCurrent(Graphics graphics) {
		if (currentTree != null) {
			if (graphics != null) {
				graphics.setClip(0, 0, 240, 320);
			}
			switch (viewMode) {
			case 0:
				drawItems(graphics);
				break;
			case 1:
				drawBackgrounds(graphics);
				break;
			}
		}
	}

	/**
	 * Ignored until a transition's frames have run out. Apart from the menuItems[15] block, the
	 * screen-specific blocks do not return, so the same key then also reaches the soft-key,
	 * navigate or dispatch handling at the end.
	 */
	public static final void handleInput(int keyCode, int action) throws Exception {
		if (transitionFrames <= 0) {
			// On menuItems[15] keys go to App.nameInput and handling stops here, unless action is
			// -7 or keyCode is -6.
			if (currentTree == MenuScreen.menuItems[15] && action != -7 && keyCode != -6) {
				App.nameInput.handleKey(keyCode, action);
				return;
			}
			if (currentTree == MenuScreen.menuItems[16] && (action == 2 || action == 5)) {
				if (action == 2) {
					// Pages back by visibleRows, clamped at 0: listStart 3 with visibleRows 5
					// becomes 0.
					MenuScreen.listStart = MenuScreen.listStart - MenuScreen.visibleRows > 0
							? MenuScreen.listStart - MenuScreen.visibleRows
							: 0;
				}
				if (action == 5) {
					// Pages forward only while the new start stays below App.scoreCount: with
					// visibleRows 5 and scoreCount 12, a listStart of 10 stays 10.
					MenuScreen.listStart = MenuScreen.listStart + MenuScreen.visibleRows < App.scoreCount
							? MenuScreen.listStart + MenuScreen.visibleRows
							: MenuScreen.listStart;
				}
			}
			if (currentTree == MenuScreen.menuItems[11] && (action == 1 || action == 6)) {
				if (action == 1) {
					MenuScreen.scrollOffset = MenuScreen.scrollOffset > 0 ? MenuScreen.scrollOffset - 10 : 0;
				}
				if (action == 6) {
					// Scrolls in steps of 10 while below textHeight - 235: with textHeight 300, an
					// offset of 60 moves to 70 and then stays.
					MenuScreen.scrollOffset = MenuScreen.scrollOffset < MenuScreen.textHeight - 235
							? MenuScreen.scrollOffset + 10
							: MenuScreen.scrollOffset;
				}
			}
			if (currentTree == MenuScreen.menuItems[1] && (action == 2 || action == 5 || action == 8)) {
				// highlightKind 0 cycles App.menuIndex with wrap-around (0 going back becomes
				// MENU_SIZE - 1); landing on a MENU_ITEMS value of 159 or 158 calls
				// App.toggleOption with false or true.
				if (MenuScreen.highlightKind == 0L) {
					if (action == 2) {
						App.menuIndex = (byte) (App.menuIndex > 0 ? --App.menuIndex : GameConstants.MENU_SIZE - 1);
					}
					if (action == 5 || action == 8) {
						App.menuIndex = (byte) (App.menuIndex < GameConstants.MENU_SIZE - 1 ? ++App.menuIndex : 0);
					}
					if (GameConstants.MENU_ITEMS[App.menuIndex] == 159) {
						App.toggleOption(false);
					}
					if (GameConstants.MENU_ITEMS[App.menuIndex] == 158) {
						App.toggleOption(true);
					}
				}
				// highlightKind 1 cycles App.levelIndex the same way over LEVEL_SIZE and calls
				// App.runAction(500) when the LEVEL_ITEMS value is 161.
				if (MenuScreen.highlightKind == 1L) {
					if (action == 2) {
						App.levelIndex = (byte) (App.levelIndex > 0 ? --App.levelIndex : GameConstants.LEVEL_SIZE - 1);
					}
					if (action == 5 || action == 8) {
						App.levelIndex = (byte) (App.levelIndex < GameConstants.LEVEL_SIZE - 1 ? ++App.levelIndex : 0);
					}
					if (GameConstants.LEVEL_ITEMS[App.levelIndex] == 161) {
						App.runAction(500);
					}
				}
			}
			// App.orientation 为 0 时用左右键切换，否则用上下键切换
			if (currentTree == MenuScreen.menuItems[13] && (action == 2 || action == 5 || action == 1 || action == 6
					|| action == 8)) {
				// Same cycling as for menuItems[1]; action 8 moves forward in both layouts, and
				// keys of the other axis leave the index and options untouched.
				if (MenuScreen.highlightKind == 0L) {
					if (App.orientation == 0) {
						if (action == 2) {
							App.menuIndex = (byte) (App.menuIndex > 0 ? --App.menuIndex : GameConstants.MENU_SIZE - 1);
						}
						if (action == 5 || action == 8) {
							App.menuIndex = (byte) (App.menuIndex < GameConstants.MENU_SIZE - 1 ? ++App.menuIndex : 0);
						}
						if (action == 2 || action == 5 || action == 8) {
							if (GameConstants.MENU_ITEMS[App.menuIndex] == 159) {
								App.toggleOption(false);
							}
							if (GameConstants.MENU_ITEMS[App.menuIndex] == 158) {
								App.toggleOption(true);
							}
						}
					} else {
						if (action == 1) {
							App.menuIndex = (byte) (App.menuIndex > 0 ? --App.menuIndex : GameConstants.MENU_SIZE - 1);
						}
						if (action == 6 || action == 8) {
							App.menuIndex = (byte) (App.menuIndex < GameConstants.MENU_SIZE - 1 ? ++App.menuIndex : 0);
						}
						if (action == 1 || action == 6 || action == 8) {
							if (GameConstants.MENU_ITEMS[App.menuIndex] == 159) {
								App.toggleOption(false);
							}
							if (GameConstants.MENU_ITEMS[App.menuIndex] == 158) {
								App.toggleOption(true);
							}
						}
					}
				}
				if (MenuScreen.highlightKind == 1L) {
					if (App.orientation == 0) {
						if (action == 2) {
							App.levelIndex = (byte) (App.levelIndex > 0 ? --App.levelIndex : GameConstants.LEVEL_SIZE - 1);
							if (GameConstants.LEVEL_ITEMS[App.levelIndex] == 161) {
								App.runAction(500);
							}
						}
						if (action == 5 || action == 8) {
							App.levelIndex = (byte) (App.levelIndex < GameConstants.LEVEL_SIZE - 1 ? ++App.levelIndex : 0);
							if (GameConstants.LEVEL_ITEMS[App.levelIndex] == 161) {
								App.runAction(500);
							}
						}
					} else {
						if (action == 1) {
							App.levelIndex = (byte) (App.levelIndex > 0 ? --App.levelIndex : GameConstants.LEVEL_SIZE - 1);
							if (GameConstants.LEVEL_ITEMS[App.levelIndex] == 161) {
								App.runAction(500);
							}
						}
						if (action == 6 || action == 8) {
							App.levelIndex = (byte) (App.levelIndex < GameConstants.LEVEL_SIZE - 1 ? ++App.levelIndex : 0);
							if (GameConstants.LEVEL_ITEMS[App.levelIndex] == 161) {
								App.runAction(500);
							}
						}
					}
				}
			}
			if (currentTree == MenuScreen.menuItems[3] && (action == 2 || action == 5 || action == 8)) {
				if (MenuScreen.highlightKind == 0L) {
					if (action == 2) {
						App.menuIndex = (byte) (App.menuIndex > 0 ? --App.menuIndex : GameConstants.MENU_SIZE - 1);
					}
					if (action == 5 || action == 8) {
						App.menuIndex = (byte) (App.menuIndex < GameConstants.MENU_SIZE - 1 ? ++App.menuIndex : 0);
					}
					if (GameConstants.MENU_ITEMS[App.menuIndex] == 159) {
						App.toggleOption(false);
					}
					if (GameConstants.MENU_ITEMS[App.menuIndex] == 158) {
						App.toggleOption(true);
					}
				}
				if (MenuScreen.highlightKind == 1L) {
					if (action == 2) {
						App.levelIndex = (byte) (App.levelIndex > 0 ? --App.levelIndex : GameConstants.LEVEL_SIZE - 1);
					}
					if (action == 5 || action == 8) {
						App.levelIndex = (byte) (App.levelIndex < GameConstants.LEVEL_SIZE - 1 ? ++App.levelIndex : 0);
					}
					if (GameConstants.LEVEL_ITEMS[App.levelIndex] == 161) {
						App.runAction(500);
					}
				}
				// highlightKind 2 cycles App.orientation over OPTION_SIZE, which decides the keys
				// menuItems[13] responds to.
				if (MenuScreen.highlightKind == 2L) {
					if (action == 2) {
						App.orientation = (byte) (App.orientation > 0 ? --App.orientation : GameConstants.OPTION_SIZE - 1);
					}
					if (action == 5 || action == 8) {
						App.orientation = (byte) (App.orientation < GameConstants.OPTION_SIZE - 1 ? ++App.orientation : 0);
					}
				}
			}
			// 4 列 3 行网格的光标移动
			if (currentTree == MenuScreen.menuItems[17]) {
				// slotSelection is row * 4 + column and moves wrap within their row or column:
				// slot 11 moved right becomes 8, slot 3 moved up becomes 11.
				int column = MenuScreen.slotSelection % 4;
				int row = MenuScreen.slotSelection / 4;
				if (action == 1) {
					row = row > 0 ? --row : 2;
				}
				if (action == 6) {
					row = row < 2 ? ++row : 0;
				}
				if (action == 2) {
					column = column > 0 ? --column : 3;
				}
				if (action == 5) {
					column = column < 3 ? ++column : 0;
				}
				MenuScreen.slotSelection = (byte) (row * 4 + column);
			}
			// keyCode -7 or -11 dispatches 3 with the selection on any tree and skips navigation.
			if (keyCode == -7 || keyCode == -11) {
				MenuScreen.dispatch(3, currentTree, selectedIndex);
			} else {
				switch (viewMode) {
				case 0:
					navigate(action);
					break;
				case 1:
					// viewMode 1 screens keep no selection, so fire or keyCode -6 dispatches 2
					// with id -1.
					if (keyCode == -6 || action == 8) {
						MenuScreen.dispatch(2, currentTree, -1);
					}
					break;
				}
			}
		}
	}

	/**
	 * Moves the selection when direction is one of the header's two move actions; otherwise
	 * applies the key to the selected item.
	 */
	private static void navigate(int direction) throws Exception {
		int[] data = currentNodeData();
		boolean reverse;
		// The previous/next actions come from the header built by createMenu: 1/6 in vertical groups
		// and 5/2 in horizontal ones.
		if ((reverse = direction == layoutMetrics[4]) || direction == layoutMetrics[5]) {
			// 方向键决定的逆序/正序循环定位
			int firstId = -1;
			int lastId = -1;
			boolean foundCurrent = false;
			boolean atStart = false;
			int i = -1;
			// Only items with flag bits 1 and 2 both set take part. Forward: the next such item
			// after the current wins, or the first when the current is last. Reverse: the one
			// before wins, or, when the current is first, the loop runs on so lastId ends as the
			// last. Ids 3, 5, 7: forward from 7 gives 3, reverse from 3 gives 7. If selectedIndex
			// matches none, nothing changes.
			while (++i < currentItems.size()) {
				Vector item = (Vector) currentItems.elementAt(i);
				int[] entry = (int[]) item.elementAt(0);
				if ((~entry[2] & 3) == 0) {
					int id = entry[1];
					if (firstId == -1) {
						firstId = id;
					}
					if (foundCurrent) {
						selectedIndex = id;
						return;
					}
					if (id == selectedIndex) {
						if (reverse) {
							if (lastId != -1) {
								selectedIndex = lastId;
								return;
							}
							atStart = true;
						} else {
							foundCurrent = true;
						}
					}
					lastId = id;
				}
			}
			if (atStart && lastId != -1) {
				selectedIndex = lastId;
			}
			if (foundCurrent && firstId != -1) {
				selectedIndex = firstId;
			}
		} else {
			// In horizontal groups 2 and 5 are move actions and never reach this branch, so value
			// stepping works only in groups with other move actions, such as vertical ones.
			switch (direction) {
			case 2:
			case 5:
				switch (data[0]) {
				case 4:
					int value = data[4];
					// A type 4 value steps by one and must stay in 0 to data[5] - 1; stepping 0
					// down is rejected and nothing is dispatched.
					int next = value + (direction == 2 ? -1 : 1);
					if (next >= 0 && next < data[5]) {
						data[4] = next;
						MenuScreen.dispatch(1, currentTree, selectedIndex);
					}
				}
				break;
			case 8:
				// Fire waits for the cursor slide to finish; cells and type 5 items dispatch 0,
				// toggles flip data[4] between 0 and 1 and dispatch 4.
				if (atFirstItem) {
					switch (data[0]) {
					case 2:
					case 5:
						MenuScreen.dispatch(0, currentTree, selectedIndex);
						break;
					case 3:
						data[4] ^= 1;
						MenuScreen.dispatch(4, currentTree, selectedIndex);
					}
				}
			}
		}
	}

	/**
	 * Draws each visible item (flag bit 1) in order from the header's top offset, adding the row
	 * height after each cell, toggle and value item. data[3] is a per-item frame counter, loaded
	 * into delta and stored back at the end.
	 */
	private static void drawItems(Graphics graphics) {
		int offset = layoutMetrics[2];
		int index = -1;
		while (++index < currentItems.size()) {
			Vector entry = (Vector) currentItems.elementAt(index);
			int[] item = (int[]) entry.elementAt(0);
			if ((item[2] & 1) != 0) {
				int delta = item[3];
				switch (item[0]) {
				case 0:
					// 容器节点
					drawNode(graphics, (Vector) entry.elementAt(1), item[4], item[5]);
					break;
				case 1:
					// 选中光标：纵向滑动到当前选中项
					if (transitioning) {
						break;
					}
					int target = offsetOf(currentTree, selectedIndex);
					// The cursor's y moves from start item[7] to target item[5] over item[8]
					// frames as delta falls to 0. When the selection moves, the current position
					// becomes the new start: start 60, target 100 and 4 frames give 60, 70, 80,
					// 90, 100 on successive frames.
					int offsetY = item[5] - (item[5] - item[7]) * delta / item[8];
					if (item[5] != target) {
						// If the previous selection showed no cursor, the cursor jumps straight to
						// the target instead of sliding.
						delta = animating ? item[8] : 0;
						item[5] = target;
						item[7] = offsetY;
						offsetY = target - (target - offsetY) * delta / item[8];
					}
					// The cursor is drawn only under a selected item whose flags have bit 4.
					if (animating = (currentNodeData()[2] & 4) != 0) {
						drawNode(graphics, (Vector) entry.elementAt(1), 0, offsetY);
					}
					atFirstItem = delta == 0;
					if (delta > 0) {
						--delta;
					}
					break;
				case 2:
					// 带聚焦动画的堆叠节点
					Vector[] stackFrames = (Vector[]) entry.elementAt(2);
					// Cells draw a focus frame, frames[delta] clamped to the last one or frames[0]
					// during a type 0 transition, then their content. delta climbs toward item[4]
					// - 1 while the cell is selected and the cursor has settled, and falls back
					// toward 0 otherwise.
					drawNode(graphics, stackFrames[transitioning ? 0 : (delta < stackFrames.length ? delta : stackFrames.length - 1)], 0, offset);
					drawNode(graphics, (Vector) entry.elementAt(1), 0, offset);
					if (selectedIndex == item[1]) {
						if (atFirstItem) {
							if (delta < item[4] - 1) {
								++delta;
							}
						} else if (delta > 0) {
							--delta;
						}
					} else if (delta > 0) {
						--delta;
					}
					offset += layoutMetrics[3];
					break;
				case 3:
					// 开关节点：按开关状态选择绘制的叠层
					boolean toggled = item[4] != 0;
					// The toggle state item[4] picks elements 3 and 1 when on, 4 and 2 when off.
					drawNode(graphics, (Vector) entry.elementAt(toggled ? 3 : 4), 0, offset);
					drawNode(graphics, (Vector) entry.elementAt(toggled ? 1 : 2), 0, offset);
					if (selectedIndex == item[1]) {
						if (delta < item[4] - 1) {
							++delta;
						}
					} else if (delta > 0) {
						--delta;
					}
					offset += layoutMetrics[3];
					break;
				case 4:
					// 数值选择节点：按当前值水平定位指示块
					int choiceIndex = item[4];
					drawNode(graphics, (Vector) entry.elementAt(1), 0, offset);
					// Indicator x is value * item[6] / (item[5] - 1): value 2 of 5 choices over
					// 120 pixels gives 60.
					drawNode(graphics, (Vector) entry.elementAt(2), choiceIndex * item[6] / (item[5] - 1), offset);
					if (selectedIndex == item[1]) {
						if (delta < item[4] - 1) {
							++delta;
						}
					} else if (delta > 0) {
						--delta;
					}
					offset += layoutMetrics[3];
					break;
				case 5:
					// 选中时闪烁显示
					Vector cursor = (Vector) entry.elementAt(1);
					// While selected, delta & 2 hides the item every other pair of frames: counts
					// 0 and 1 draw it, 2 and 3 do not.
					if (selectedIndex != item[1] || (delta & 2) == 0) {
						drawNode(graphics, cursor);
					}
					++delta;
				}
				item[3] = delta;
			}
		}
	}

	/**
	 * viewMode 1 draws only visible type 0 wrappers at their stored x and y; other item types are
	 * ignored.
	 */
	private static void drawBackgrounds(Graphics graphics) {
		int index = -1;
		while (++index < currentItems.size()) {
			Vector entry = (Vector) currentItems.elementAt(index);
			int[] item = (int[]) entry.elementAt(0);
			if ((item[2] & 1) != 0 && item[0] == 0) {
				drawNode(graphics, (Vector) entry.elementAt(1), item[4], item[5]);
			}
		}
	}

	public static final Vector newList() {
		return newNode(0, 0);
	}

	/**
	 * Builds a bare node: header[0] is -1, and its two arguments land in header[1] and header[2],
	 * which drawNode subtracts from the x and y it is drawn at; createPart later writes the
	 * bounding size to [3] and [4].
	 */
	public static final Vector newNode(int selectedIndex, int flags) {
		Vector node = new Vector(2);
		int[] data = new int[5];
		node.addElement(data);
		// -1 marks a bare node, which append wraps.
		data[0] = -1;
		data[1] = selectedIndex;
		data[2] = flags;
		data[3] = 0;
		data[4] = 0;
		return node;
	}

	/**
	 * Adds a kind 3 part, drawn by MenuScreen.drawEntry, with the given id and size; width is also
	 * stored as its value.
	 */
	public static final void initItem(Vector list, int id, int x, int y, int width, int height, int type) {
		int[] item = createPart(list, null, -1, x, y, type, width, 0, 0, width, height);
		item[1] = id;
	}

	/**
	 * Appends a part int[9]: [0] kind, [1] id, [2] and [3] anchored x and y, [4] value, [5] and
	 * [6] source offset, [7] and [8] size. kind is 3 with no source, 0 for an Image used whole at
	 * its own size, 1 for an Image region, 2 for an int[], and other sources throw
	 * IllegalArgumentException.
	 */
	private static int[] createPart(Vector list, Object source, int id, int x, int y, int type, int value, int srcX,
			int srcY, int width, int height) {
		int[] part = new int[9];
		list.addElement(part);
		// 按锚点标志修正坐标
		if ((type & 1) != 0) {
			x -= width >> 1;
		} else if ((type & 8) != 0) {
			x -= width - 1;
		}
		if ((type & 2) != 0) {
			y -= height >> 1;
		} else if ((type & 32) != 0) {
			y -= height - 1;
		}
		part[2] = x;
		part[3] = y;
		int kind;
		if (source == null) {
			kind = 3;
		} else if (source instanceof Image) {
			Image image;
			kind = (image = (Image) source).getWidth() == width && image.getHeight() == height
					&& (srcX | srcY) == 0 ? 0 : 1;
		} else {
			if (!(source instanceof int[])) {
				throw new IllegalArgumentException();
			}
			kind = 2;
		}
		part[1] = id;
		part[0] = kind;
		part[4] = value;
		part[5] = srcX;
		part[6] = srcY;
		part[7] = width;
		part[8] = height;
		// 重新计算整组的包围尺寸并写入头部
		int maxY = 0;
		int maxX = 0;
		int minX = 0;
		int minY = 0;
		// Walks every part down to index 1, skipping the header. min and max start at 0, so the
		// box includes the origin: parts at x -10 width 30 and x 50 width 20 give width 80.
		int index = list.size();
		do {
			--index;
			if (index < 1) {
				break;
			}
			int[] other;
			int otherX = (other = (int[]) list.elementAt(index))[2];
			int otherY = other[3];
			int otherWidth = other[7];
			int otherHeight = other[8];
			if (otherX < minX) {
				minX = otherX;
			}
			if (otherX + otherWidth > maxX) {
				maxX = otherX + otherWidth;
			}
			if (otherY < minY) {
				minY = otherY;
			}
			if (otherY + otherHeight > maxY) {
				maxY = otherY + otherHeight;
			}
		} while (true);
		int[] header;
		(header = (int[]) list.elementAt(0))[3] = maxX - minX;
		header[4] = maxY - minY;
		return part;
	}

	private static void drawNode(Graphics graphics, Vector list) {
		drawNode(graphics, list, 0, 0);
	}

	/**
	 * Draws the parts of a bare node at x, y less its origin in header[1] and header[2]. Kind 2
	 * reads pixels from Resources.getRGB starting at row part[6], column part[5], with part[7] as
	 * the scan length.
	 */
	private static void drawNode(Graphics graphics, Vector list, int x, int y) {
		if (graphics == null) {
			return;
		}
		int[] header = (int[]) list.elementAt(0);
		x -= header[1];
		y -= header[2];
		int i = 0;
		for (int length = list.size(); ++i < length;) {
			// 按类型绘制图集/彩色矩形等渲染项
			int[] part;
			switch ((part = (int[]) list.elementAt(i))[0]) {
			case 0:
				graphics.drawImage(Resources.getImage(part[1]), x + part[2], y + part[3], 0);
				break;
			case 2:
				graphics.drawRGB((int[]) Resources.getRGB(part[1]), part[7] * part[6] + part[5], part[7],
						x + part[2], y + part[3], part[7], part[8], true);
				break;
			case 3:
				MenuScreen.drawEntry(graphics, part[1], x + part[2], y + part[3], part[7], part[8]);
				break;
			case 4:
				graphics.setColor(part[1]);
				graphics.fillRect(x + part[2], y + part[3], part[7], part[8]);
			}
		}
	}

	/**
	 * Null when selectedIndex matches no item in the current tree.
	 */
	public static final int[] currentNodeData() {
		return nodeData(currentTree, selectedIndex);
	}

	public static final int[] nodeData(Vector tree, int id) {
		Vector data;
		if ((data = findNode(tree, id)) == null) {
			return null;
		}
		return (int[]) data.elementAt(0);
	}

	/**
	 * Searches only the tree's own items, from the end, so among duplicate ids the later item
	 * wins; null if none matches.
	 */
	public static final Vector findNode(Vector tree, int id) {
		Vector list;
		int i = (list = (Vector) tree.elementAt(1)).size();
		Vector item;
		while (--i >= 0) {
			int[] entry;
			if ((entry = (int[]) (item = (Vector) list.elementAt(i)).elementAt(0))[1] == id) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Stores the selection in the tree header so activate restores it, and updates selectedIndex
	 * too when the tree is on screen.
	 */
	public static final void select(Vector tree, int index) {
		int[] data;
		(data = (int[]) tree.elementAt(0))[1] = index;
		if (tree == currentTree) {
			selectedIndex = index;
		}
	}

	/**
	 * Sets or clears flag bit 1 of the first type 2 cell with this id, which hides it from
	 * drawItems, navigate, offsetOf, rowCount and selectActive.
	 */
	public static final void setEnabled(Vector list, int index, boolean flag) {
		Vector entry;
		int[] item;
		int index2 = -1;
		for (Vector list2 = (Vector) list.elementAt(1); ++index2 < list2.size();) {
			if ((item = (int[]) (entry = (Vector) list2.elementAt(index2)).elementAt(0))[0] == 2 && item[1] == index) {
				item[2] &= -2;
				if (flag) {
					item[2] |= 1;
				}
				break;
			}
		}
	}

	/**
	 * Gives the header's top offset plus one row height per earlier item with flag bits 1 and 2
	 * set: top 80, row height 30 and two such items before give 140. With no match, the offset
	 * after all items is returned.
	 */
	public static final int offsetOf(Vector list, int index) {
		Vector items = (Vector) list.elementAt(1);
		int[] header = (int[]) list.elementAt(0);
		int offset = header[2];
		int i = -1;
		do {
			int[] entry;
			if (++i >= items.size()) {
				break;
			}
			entry = (int[]) ((Vector) items.elementAt(i)).elementAt(0);
			if (entry[1] == index) {
				break;
			}
			if ((~entry[2] & 3) == 0) {
				offset += header[3];
			}
		} while (true);
		return offset;
	}

	/**
	 * Sets the transition type first so show picks the matching frame count.
	 */
	public static final void open(Vector tree, int type) {
		transitionType = type;
		show(tree);
	}

	/**
	 * Queues tree for a later render to activate; null clears the screen at once. The outgoing
	 * viewMode 0 tree keeps its selection in header[1].
	 */
	public static final void show(Vector tree) {
		if (currentTree != null) {
			int[] header = (int[]) currentTree.elementAt(0);
			if (viewMode == 0) {
				header[1] = selectedIndex;
			}
		}
		pendingTree = tree;
		if (tree == null) {
			currentTree = null;
		} else {
			GameCanvas.nextState = 1;
			switch (transitionType) {
			case 0:
				// Counts differ between switching to another tree and showing the first or same
				// one: type 1 gets 2 * frameCount + 2 to fade out then in, or frameCount + 1 to
				// fade in only.
				transitionFrames = currentTree != null && tree != currentTree ? 2 : 1;
				break;
			case 1:
				transitionFrames = currentTree != null && tree != currentTree ? frameCount * 2 + 3 - 1
						: frameCount + 1;
				break;
			case 2:
				transitionFrames = 1;
				break;
			case 4:
				transitionFrames = currentTree != null && tree != currentTree ? frameCount + 1 : frameCount + 1;
				break;
			}
		}
		MenuScreen.prepareScreenLists();
	}

	/**
	 * Swaps pendingTree in and restores the saved viewMode 0 selection, then runs drawCurrent
	 * without graphics so the cursor item records its target; zeroing every counter afterwards
	 * starts the cursor on the selection and restarts all animations.
	 */
	private static void activate() {
		int[] metrics;
		viewMode = (metrics = layoutMetrics = (int[]) (currentTree = pendingTree).elementAt(0))[0];
		pendingTree = null;
		switch (viewMode) {
		case 0:
			selectedIndex = metrics[1];
			break;
		case 1:
		}
		currentItems = (Vector) currentTree.elementAt(1);
		drawCurrent(null);
		atFirstItem = true;
		int i = currentItems.size();
		while (--i >= 0) {
			((int[]) ((Vector) currentItems.elementAt(i)).elementAt(0))[3] = 0;
		}
	}

	/**
	 * A viewMode 0 group whose selectable items lie rowHeight apart from top, as used by the
	 * cursor and offsetOf.
	 */
	public static final Vector createMenu(int top, int rowHeight, boolean vertical) {
		Vector list;
		int[] item;
		(item = (int[]) (list = newGroup(vertical)).elementAt(0))[2] = top;
		item[3] = rowHeight;
		return list;
	}

	/**
	 * Header [4] and [5] hold the back and forward move actions navigate compares against.
	 */
	public static final Vector newGroup(boolean vertical) {
		Vector list;
		(list = new Vector(2)).setSize(2);
		int[] item;
		(item = new int[6])[0] = 0;
		item[4] = vertical ? 1 : 5;
		item[5] = vertical ? 6 : 2;
		list.setElementAt(item, 0);
		list.setElementAt(new Vector(), 1);
		return list;
	}

	/**
	 * A viewMode 1 tree whose one-element header holds no selection or layout.
	 */
	public static final Vector newMenu() {
		Vector list;
		(list = new Vector()).setSize(2);
		int[] item;
		(item = new int[1])[0] = 1;
		list.setElementAt(item, 0);
		list.setElementAt(new Vector(), 1);
		return list;
	}

	public static final void append(Vector list, Vector child) {
		int[] header;
		// 子节点若为裸节点（type == -1）则自动包一层 wrapper
		((Vector) list.elementAt(1)).addElement(
				(header = (int[]) child.elementAt(0))[0] == -1 ? newWrapper(child, 0, 0) : child);
	}

	/**
	 * Allocates the type's data length and copies its default flags from the second half of
	 * nodeSizes: 7 means drawn, selectable and showing the cursor, 3 drawn and selectable, 1 drawn
	 * only.
	 */
	private static Vector newTypedNode(int type, int index) {
		Vector node;
		int[] data;
		(node = new Vector(2)).addElement(data = new int[nodeSizes[type]]);
		data[0] = type;
		data[1] = index;
		data[2] = nodeSizes[type + 6];
		return node;
	}

	/**
	 * A type 0 item with id -1 that draws its content, element 1, at x, y.
	 */
	public static final Vector newWrapper(Vector content, int x, int y) {
		Vector wrapper;
		int[] header;
		(header = (int[]) (wrapper = newTypedNode(0, -1)).elementAt(0))[4] = x;
		header[5] = y;
		wrapper.addElement(content);
		return wrapper;
	}

	/**
	 * A type 2 cell with content at element 1 and focus frames at element 2; data[4] keeps the
	 * frame count drawItems animates toward.
	 */
	public static final Vector createCell(int id, Vector content, Vector[] frames) {
		Vector vec;
		int[] data;
		(data = (int[]) (vec = newTypedNode(2, id)).elementAt(0))[4] = frames.length;
		vec.addElement(content);
		vec.addElement(frames);
		return vec;
	}

	/**
	 * Counts visible type 2 cells, whether or not bit 2 is set.
	 */
	public static final int rowCount(Vector list) {
		int count = 0;
		Vector item;
		int[] item2;
		int index = -1;
		for (Vector items = (Vector) list.elementAt(1); ++index < items.size();) {
			if ((item2 = (int[]) (item = (Vector) items.elementAt(index)).elementAt(0))[0] == 2 && (item2[2] & 1) != 0) {
				++count;
			}
		}
		return count;
	}

	/**
	 * Selects the first visible type 2 cell through select, so the header is updated too; does
	 * nothing if none is visible.
	 */
	public static final void selectActive(Vector list) {
		Vector item;
		int[] item2;
		int index = -1;
		for (Vector list2 = (Vector) list.elementAt(1); ++index < list2.size();) {
			if ((item2 = (int[]) (item = (Vector) list2.elementAt(index)).elementAt(0))[0] == 2
					&& (item2[2] & 1) != 0) {
				select(list, item2[1]);
				break;
			}
		}
	}
}
