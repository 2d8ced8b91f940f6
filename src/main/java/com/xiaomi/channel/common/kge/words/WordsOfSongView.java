/*
 * Follows a music player's clock and turns the title, artist and lyric track into a timed array of
 * SongLine entries, tracking the current song phase and entry. PlayerListener callbacks drive the
 * PlaybackState timer. Setters, size changes and some player events call resetLayout, which splits
 * lyrics to the view width, computes prelude/words/postlude time spans, builds the SongLine array
 * and only then runs updatePhase, which reads both. Position updates just rerun updatePhase and
 * redraw. Drawing is handed to a DrawCallback along with the shared Paint, and
 * pauseLayout/resumeLayout batch title, artist, lyric and duration changes into one rebuild.
 */
package com.xiaomi.channel.common.kge.words;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.xiaomi.channel.common.kge.StyleableIds;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.lyrics.LyricLine;
import com.xiaomi.kge.lyrics.LyricTrack;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.kge.lyrics.PlaybackListener;

import java.util.ArrayList;

public class WordsOfSongView extends View implements PlayerListener {

	/**
	 * Upper bound, in the timer's time units, on the empty lead-in line before the first lyric,
	 * and the length of the Interlude line inserted before a long gap; see buildLines.
	 */
	private static int maxLeadMs = 4000;
	/**
	 * Extra character slots added to the title plus artist length when a short lead time is
	 * shared, so part of it stays for the empty lead-in line; e.g. lead 3000 with a 4-char title
	 * and 2-char artist gives 3000/10=300 per slot, so the title gets 1200, the artist 600 and the
	 * lead-in 1200.
	 */
	private static int charPad = 4;

	/**
	 * Source of position, duration, state and buffer percent, changed by the player callbacks,
	 * setPosition, setOffset and restart.
	 */
	private PlaybackState timer;
	private SegmentType phase;
	/**
	 * Index into the layoutLyrics lines: -1 during the prelude and the line count during the
	 * postlude.
	 */
	private int lineIndex;
	private int prevCharIndex;
	/**
	 * Index into the lines array of the entry playing now, or one past an entry already finished;
	 * prevCharIndex keeps the value it had before the last updatePhase.
	 */
	private int charIndex;
	/**
	 * Rebuilt by buildLines; stays empty while the view has no width.
	 */
	private SongLine[] lines;

	//layout
	boolean layoutPaused;

	//drawing
	protected Paint paint;
	protected DrawCallback drawCallback;

	//attributes
	private boolean centered;
	private boolean wordWrap;
	/**
	 * When true, lyric lines are used as given and createLines keeps title and artist text on one
	 * unsplit line.
	 */
	private boolean noWrap;
	/**
	 * Set by resetLayout for tracks whose lrc url MusicStorage.isJksc accepts; it makes
	 * buildLyrics split lines even when noWrap is set.
	 */
	private boolean plainLayout;
	private boolean noLyric;
	private boolean showProgress;
	private int textColor;
	private int highlightColor;
	private int strokeColor;
	private float textSize;
	private float subTextSize;
	private int gravity;
	/**
	 * Lets buildLines include lyric lines while the player is idle or stopped.
	 */
	private boolean forceDraw;

	//content
	private String title;
	private String artist;
	private LyricTrack lyrics;
	/**
	 * Either lyrics itself or a width-wrapped copy from buildLyrics; the spans, the lines array
	 * and lineIndex are computed from this, not from lyrics.
	 */
	private LyricTrack layoutLyrics;
	private String lyricText;

	/**
	 * Time windows where index is the start and offset the length: prelude runs from 0 to the
	 * first lyric, words covers the lyric span, and postlude runs to the duration. They are null
	 * until computeSpans runs.
	 */
	private ScrollState preludeSpan;
	private ScrollState wordsSpan;
	private ScrollState postludeSpan;

	public WordsOfSongView(Context context) {
		super(context);
		initAttributes(null);
	}

	public WordsOfSongView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public WordsOfSongView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	/**
	 * Checks the spans from latest to earliest and counts only those with a positive length; if
	 * none matches, phase and lineIndex keep their old values. charIndex is then found by scanning
	 * lines backward, and the view is redrawn.
	 */
	private void updatePhase() {
		if ((getState() == PlayState.Idle || getState() == PlayState.Stoped) && getCurrentTime() == 0) {
			phase = SegmentType.Prelude;
			lineIndex = -1;
			prevCharIndex = charIndex;
			charIndex = 0;
		} else {
			if (postludeSpan.offset > 0 && getCurrentTime() >= postludeSpan.index) {
				phase = SegmentType.Postlude;
				lineIndex = layoutLyrics == null ? 0 : layoutLyrics.getLineCount();
			} else if (wordsSpan.offset > 0 && getCurrentTime() >= wordsSpan.index) {
				for (int l = layoutLyrics.getLineCount() - 1; l >= 0; l--) {
					if (l <= 0) {
						lineIndex = 0;
						break;
					} else if (getCurrentTime() >= layoutLyrics.getLines()[l - 1].getEnd()) {
						lineIndex = l;
						break;
					}
				}
				if (getCurrentTime() >= layoutLyrics.getLines()[lineIndex].getBegin()) {
					phase = SegmentType.Words;
				} else {
					phase = SegmentType.Interlude;
				}
			} else if (preludeSpan.offset > 0 && getCurrentTime() >= preludeSpan.index) {
				phase = SegmentType.Prelude;
				lineIndex = -1;
			}
			prevCharIndex = charIndex;
			if (getLyrics() != null && getLyrics().getSpanTime() > 0) {
				// A time past an entry's end points one beyond that entry, and a time inside it
				// points at it; before every entry, charIndex stays unchanged.
				for (int c = lines.length - 1; c >= 0; c--) {
					if (getCurrentTime() >= lines[c].endTime) {
						charIndex = c + 1;
						break;
					} else if (getCurrentTime() >= lines[c].startTime) {
						charIndex = c;
						break;
					}
				}
			} else {
				charIndex = 0;
			}
		}
		invalidate();
	}

	/**
	 * Spreads count evenly over the characters of str and puts the remainder on the last one, e.g.
	 * count 1000 over 'abc' gives 333, 333 and 334. A null or empty str yields one wordless
	 * SongLine spanning the time. Every piece returned carries the same line number ln.
	 */
	private ArrayList createLines(SegmentType t, int start, int count, String str, int ln) {
		ArrayList result = new ArrayList<SongLine>();
		if (str == null || str.length() == 0) {
			result.add(new SongLine(this, t, ln, start, start + count, null, null, null));
		} else {
			int dt = (count / str.length());
			int remain = count - (dt * str.length());
			String[] words = new String[str.length()];
			int[] elapsedTimes = new int[str.length()];
			for (int ch = 0; ch < str.length(); ch++) {
				words[ch] = str.substring(ch, ch + 1);
				int offwt = ch < str.length() - 1 ? dt : dt + remain;
				elapsedTimes[ch] = offwt;
			}
			// Without noWrap, the text goes through splitLine so each piece fits the view width.
			if (getNoWrap()) {
				SongLine line = new SongLine(this, t, ln, start, start + count, words, str, elapsedTimes);
				result.add(line);
			} else {
				LyricLine lyricLine = new LyricLine(start, start + count, words, elapsedTimes);
				LyricLine[] lines = splitLine(lyricLine);
				for (int i = 0; i < lines.length; i++) {
					result.add(new SongLine(this, t, ln, lines[i].getBegin(), lines[i].getEnd(), lines[i].getWords(), lines[i].getText(), lines[i].getElapsedTimes()));
				}
			}
		}
		return result;
	}

	// splits a line into pieces that fit the view width
	private LyricLine[] splitLine(LyricLine line) {
		// Measurements depend on the paint's size, so it is set before any measureText call.
		paint.setTextSize(getTextSize());
		ArrayList<LyricLine> result = new ArrayList<LyricLine>();
		int wid = getWidth();
		// Each pass either keeps the rest of the line whole because it fits, or cuts off a leading
		// piece and loops on the remainder.
		while (line != null) {
			int lineWidth = (int) Math.ceil(paint.measureText(line.getText()));
			if (lineWidth <= wid) {
				result.add(line);
				line = null;
			} else {
				// last ends as the index of the last word that still fits, or -1 if none does.
				int last = -1;
				float len = 0;
				while (true) {
					float next = paint.measureText(line.getWords()[last + 1]);
					if (Math.ceil(len + next) > wid) {
						// At least the first word is always taken, so each pass makes progress.
						if (last < 0) {
							last = 0;
						}
						// A break after a word ending in a space is preferred, searching backward;
						// if no such word lies past index 0, the width-based break stays.
						if (last > 0) {
							int ch = last;
							while (ch > 0 && !endsWithSpace(line.getWords()[ch])) {
								ch -= 1;
							}
							if (ch != 0) {
								last = ch;
							}
						}
						// A break past the middle word moves to the first space-ending word from
						// the middle onward, or failing that to the middle word itself, which
						// keeps the pieces nearer equal length.
						if (last > line.getWords().length / 2) {
							for (int ch = line.getWords().length / 2; ch <= last; ch++) {
								if (endsWithSpace(line.getWords()[ch])) {
									last = ch;
									break;
								}
							}
							if (!endsWithSpace(line.getWords()[last])) {
								for (int ch = line.getWords().length / 2; ch >= 0; ch--) {
									if (!endsWithSpace(line.getWords()[ch])) {
										last = ch;
										break;
									}
								}
							}
							if (!endsWithSpace(line.getWords()[last])) {
								last = line.getWords().length / 2;
							}
						}
						// A single first word that is wider than the view and has more than one
						// character is exploded into one-character words, each given an equal
						// integer share of its time, and split again recursively.
						if (last <= 0 && (int) Math.ceil(paint.measureText(line.getWords()[0])) > wid && line.getWords()[0].length() != 1 && !getNoWrap()) {
							int start = line.getBegin();
							int end = line.getEnd();
							String[] words = new String[line.getWords()[0].length()];
							int[] elapsedTimes = new int[words.length];
							for (int ch = 0; ch < line.getWords()[0].length(); ch++) {
								words[ch] = line.getWords()[0].substring(ch, ch + 1);
								elapsedTimes[ch] = line.getElapsedTimes()[0] / words.length;
							}
							LyricLine lLine = new LyricLine(start, end, words, elapsedTimes);
							LyricLine[] lines = splitLine(lLine);
							for (int i = 0; i < lines.length; i++) {
								result.add(lines[i]);
							}
						} else {
							// Otherwise words 0 to last become a piece that ends when word last
							// ends. Example: width 100 and words 'ab ', 'cd ', 'ef' each 40 wide;
							// the third overflows, last is 1 and 'cd ' ends in a space, so 'ab cd
							// ' is one piece and 'ef' the next.
							int start = line.getBegin();
							int end = line.getOffsets()[last] + line.getElapsedTimes()[last];
							String[] words = (String[]) NetworkUtils.copyRange(String.class, line.getWords(), 0, last + 1);
							int[] elapsedTimes = NetworkUtils.copyRange(line.getElapsedTimes(), 0, last + 1);
							result.add(new LyricLine(start, end, words, elapsedTimes));
						}
						// The remainder starts at the next word's offset and keeps the original
						// end.
						if (last >= line.getOffsets().length - 1) {
							line = null;
						} else  {
							int start = line.getOffsets()[last + 1];
							int end = line.getEnd();
							String[] words = (String[]) NetworkUtils.copyRange(String.class, line.getWords(), last + 1, line.getWords().length);
							int[] elapsedTimes = NetworkUtils.copyRange(line.getElapsedTimes(), last + 1, line.getWords().length);
							line = new LyricLine(start, end, words, elapsedTimes);
						}
						break;
					} else {
						len += next;
						last += 1;
					}
				}
			}
		}
		// The empty array only sets the element type for toArray.
		LyricLine[] wrapped = new LyricLine[0];
		return result.toArray(wrapped);
	}

	/**
	 * Returns false for null or empty; Character.isSpaceChar matches Unicode space separators, not
	 * tabs or newlines.
	 */
	private boolean endsWithSpace(String str) {
		return !TextUtils.isEmpty(str) && Character.isSpaceChar(str.charAt(str.length() - 1));
	}

	/**
	 * Clears phase, spans and lines, then rebuilds everything from the current content, width and
	 * timer.
	 */
	final void resetLayout() {
		preludeSpan = null;
		wordsSpan = null;
		postludeSpan = null;
		phase = SegmentType.Prelude;
		lineIndex = -1;
		lines = new SongLine[0];
		prevCharIndex = -1;
		charIndex = 0;

		// No lrc url means no lyric display; an isJksc url also hides lyrics but sets plainLayout,
		// which makes buildLyrics split lines.
		if (lyrics == null || TextUtils.isEmpty(lyrics.getLrcUrl())) {
			noLyric = true;
			plainLayout = false;
		} else if (MusicStorage.isJksc(lyrics.getLrcUrl())) {
			noLyric = true;
			plainLayout = true;
		} else {
			noLyric = false;
			plainLayout = false;
		}

		// Order matters: computeSpans reads the layoutLyrics produced here, buildLines reads
		// wordsSpan, and updatePhase needs both the spans and lines. buildLyrics keeps the
		// previous layoutLyrics when it has nothing to lay out or the width is 0.
		buildLyrics();
		if (drawCallback != null) {
			drawCallback.onLayoutChanged();
		}
		computeSpans();
		buildLines();
		updatePhase();
	}

	/**
	 * Needs a non-zero width because splitting measures against it; otherwise layoutLyrics is left
	 * as it was.
	 */
	private void buildLyrics() {
		if (lyrics != null && lyrics.getLineCount() > 0 && getWidth() > 0) {
			if (getNoWrap() && !plainLayout) {
				layoutLyrics = lyrics;
			} else {
				// Copies the track's metadata into a new track and adds every split piece, tagging
				// each with setIndex(i) of its source line so buildLines can keep wrapped pieces
				// on one line number.
				LyricTrack lrcs = new LyricTrack();
				lrcs.setData(lyrics.getTrackId(), lyrics.getType(), lyrics.getSongId(), lyrics.getTitle(), lyrics.getArtist(), lyrics.getLrcUrl(), lyrics.getTotalTime(), false);
				paint.setTextSize(getTextSize());
				for (int i = 0; i < lyrics.getLineCount(); i++) {
					LyricLine[] newLines = splitLine(lyrics.getLines()[i]);
					for (int j = 0; j < newLines.length; j++) {
						lrcs.addLine(newLines[j].getBegin(), newLines[j].getEnd(), newLines[j].getWords(), newLines[j].getElapsedTimes()).setIndex(i);
					}
				}
				layoutLyrics = lrcs;
			}
		}
	}

	/**
	 * Example: duration 180000, first lyric at 15000 and span 150000 give a prelude of 0+15000,
	 * words of 15000+150000 and a postlude of 165000+15000. Without lyric lines, the prelude is
	 * the duration capped at 20000 and the words span is empty.
	 */
	private void computeSpans() {

		preludeSpan = new ScrollState(this);
		preludeSpan.index = 0;
		preludeSpan.offset = layoutLyrics == null || layoutLyrics.getLineCount() == 0 ? (getDuration() < 20000 ? getDuration() : 20000) : layoutLyrics.getStartTime();

		wordsSpan = new ScrollState(this);
		wordsSpan.index = preludeSpan.index + preludeSpan.offset;
		wordsSpan.offset = layoutLyrics == null || layoutLyrics.getLineCount() == 0 ? 0 : layoutLyrics.getSpanTime();

		postludeSpan = new ScrollState(this);
		postludeSpan.index = wordsSpan.index + wordsSpan.offset;
		postludeSpan.offset = getDuration() - postludeSpan.index;
	}

	/**
	 * Works only with a non-zero width. offwt starts as the lead time before the lyrics and is
	 * divided into title time offwtt, artist time offwti, and what is left for an empty lead-in
	 * line; line counts output line numbers.
	 */
	private void buildLines() {
		int line = 1;
		if (getWidth() != 0) {
			ArrayList<SongLine> list = new ArrayList<SongLine>();
			// Lyric lines are emitted only when the track has lines and the player is active,
			// unless forceDraw is set.
			boolean hasLyric = layoutLyrics != null && layoutLyrics.getLineCount() > 0 && (forceDraw || (getState() != PlayState.Idle && getState() != PlayState.Stoped));
			int offwt = wordsSpan.index;
			int offwti;
			int offwtt;
			// When lyrics will be shown, or there is no title or artist, title and artist get no
			// time; only the case with no title or artist, lyric lines and wordWrap keeps a
			// lead-in, capped at maxLeadMs.
			if (hasLyric && !noLyric || getTitle().length() + getArtist().length() == 0) {
				if (hasLyric && !noLyric) {
					offwt = 0;
					offwti = 0;
					offwtt = 0;
				} else if (layoutLyrics != null && layoutLyrics.getLineCount() > 0 && getWordWrap()) {
					if (offwt > maxLeadMs) {
						offwt = maxLeadMs;
					}
					offwti = 0;
					offwtt = 0;
				} else {
					offwt = 0;
					offwti = 0;
					offwtt = 0;
				}
			} else if (layoutLyrics != null && layoutLyrics.getLineCount() > 0 && getWordWrap()) {
				if (offwt < maxLeadMs) {
					int value = offwt / (getTitle().length() + getArtist().length() + charPad);
					offwtt = value * getTitle().length();
					offwti = value * getArtist().length();
					offwt = offwt - offwti - offwtt;
				} else {
					offwtt = (offwt - maxLeadMs) / (getTitle().length() + getArtist().length()) * getTitle().length();
					offwti = offwt - maxLeadMs - offwtt;
					offwt = maxLeadMs;
				}
			} else {
				// the whole lead time is split between title and artist
				offwtt = offwt / (getTitle().length() + getArtist().length()) * getTitle().length();
				// The artist takes what the integer-divided title share leaves, so the two always
				// sum to the full lead.
				offwti = offwt - offwtt;
				offwt = 0;
			}
			if (hasLyric && !noLyric) {
				line = 0;
			} else if (getShowProgress()) {
				String str = getTitle();
				if (getArtist().length() > 0) {
					str = str.length() == 0 ? getArtist() : str + " - " + getArtist();
				}
				if (str.length() > 0) {
					list.addAll(createLines(SegmentType.Prelude, 0, offwtt + offwti, str, 0));
				} else {
					line = 0;
				}
			} else {
				if (getTitle().length() > 0) {
					list.addAll(createLines(SegmentType.Prelude, 0, offwtt, getTitle(), 0));
					line = 1;
				} else {
					line = 0;
				}
				if (getArtist().length() > 0) {
					list.addAll(createLines(SegmentType.Prelude, offwtt, offwti, getArtist(), line));
					line += 1;
				}
			}
			if (hasLyric) {
				if (offwt > 0) {
					// An empty Prelude line covers the lead-in that follows the title and artist
					// time.
					list.addAll(createLines(SegmentType.Prelude, offwtt + offwti, offwt, null, line));
					line += 1;
				}
				if (layoutLyrics != null) {
					for (int i = 0; i < layoutLyrics.getLineCount(); i++) {
						LyricLine next = layoutLyrics.getLines()[i];
						if (i > 0 && getWordWrap()) {
							LyricLine prev = layoutLyrics.getLines()[i - 1];
							// With wordWrap, a gap of more than 6000 between consecutive lines
							// inserts an empty Interlude line over the maxLeadMs before the next
							// line.
							if (next.getBegin() - prev.getEnd() > 6000) {
								list.addAll(createLines(SegmentType.Interlude, next.getBegin() - maxLeadMs, maxLeadMs, null, line));
								line += 1;
							}
						}
						list.add(new SongLine(this, SegmentType.Words, line, next.getBegin(), next.getEnd(), next.getWords(), next.getText(), next.getElapsedTimes()));
						if (i < layoutLyrics.getLineCount() - 1) {
							// The line number advances only when the source index changes, so
							// pieces wrapped from one lyric line share a number.
							if (next.getIndex() != layoutLyrics.getLines()[i + 1].getIndex()) {
								line += 1;
							}
						}
					}
				}
			}
			lines = new SongLine[list.size()];
			list.toArray(lines);
		}
	}

	@Override
	public String getName() {
		return lyricText;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	/**
	 * Converts to pixels with the display metrics, using system resources when there is no
	 * context. This only notifies and redraws; wrapping uses the new size at the next resetLayout.
	 */
	public void setTextSize(int unit, float dimens) {
		Context conext = getContext();
		Resources resources = conext == null ? Resources.getSystem() : conext.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		textSize = TypedValue.applyDimension(unit, dimens, displayMetrics);
		if (drawCallback != null) {
			drawCallback.onLayoutChanged();
		}
		invalidate();
	}

	/**
	 * Sets defaults, then reads styled attributes 0 to 4 as text color, highlight color
	 * (defaulting to the text color), stroke color, text size in pixels, and sub-text size
	 * (defaulting to the text size).
	 */
	protected void initAttributes(AttributeSet attrs) {
		centered = true;
		wordWrap = true;
		noWrap = false;
		plainLayout = true;
		noLyric = true;
		showProgress = false;
		textColor = Color.BLACK;
		highlightColor = Color.BLACK;
		strokeColor = Color.WHITE;
		textSize = 0;
		subTextSize = 0;
		gravity = Gravity.CENTER;
		forceDraw = false;

		layoutPaused = false;

		title = new String();
		artist = new String();
		lyrics = null;
		layoutLyrics = null;
		preludeSpan = null;
		wordsSpan = null;
		postludeSpan = null;
		lines = new SongLine[0];

		timer = new PlaybackState();
		phase = SegmentType.Prelude;
		lineIndex = 0;
		prevCharIndex = -1;
		charIndex = 0;

		paint = new Paint();
		paint.setAntiAlias(true);

		drawCallback = null;

		if (attrs != null) {
			TypedArray values = getContext().obtainStyledAttributes(attrs, StyleableIds.WordsOfSongView);
			setTextColor(values.getColor(0, textColor));
			setHighlightColor(values.getColor(1, getTextColor()));
			setStrokeColor(values.getColor(2, getStrokeColor()));
			int textSize = values.getDimensionPixelOffset(3, 0);
			if (textSize > 0) {
				setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			int tempSize= values.getDimensionPixelOffset(4, textSize);
			setSubTextSize(TypedValue.COMPLEX_UNIT_PX, tempSize);
			values.recycle();
		}
	}

	/**
	 * Both the outgoing and the incoming callback hear onLayoutChanged.
	 */
	public void setDrawCallback(DrawCallback callback) {
		if (drawCallback != null) {
			drawCallback.onLayoutChanged();
		}
		drawCallback = callback;
		if (drawCallback != null) {
			drawCallback.onLayoutChanged();
		}
	}

	PlaybackListener listener = null;

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setLyrics(LyricTrack value) {
		loadLyrics(value, false);
	}

	/**
	 * Detaches the previous track's listener so its events stop reaching this view, and clears
	 * layoutLyrics. With restart true the new track starts loading at once; otherwise loading
	 * waits for onLoadingStarted.
	 */
	public void loadLyrics(LyricTrack value, boolean restart) {
		if (lyrics != null) {
			lyrics.setListener(null);
		}
		lyrics = value;
		layoutLyrics = null;
		if (lyrics != null) {
			lyrics.setListener(new PlaybackListenerAdapter(this));
			if (restart) {
				lyrics.load(getContext());
			}
		}
		if (!layoutPaused) {
			resetLayout();
		}
	}

	/**
	 * setPosition stores the player's duration in the timer and rebuilds the layout.
	 */
	@Override
	public void onAttached(KMusicPlayer mp) {
		setPosition(mp.getDuration());
	}

	@Override
	public void onPaused(KMusicPlayer mp, boolean paused) {
		timer.pause();
	}

	/**
	 * Cancels any lyric loading, stops the timer and rebuilds from the stopped state.
	 */
	@Override
	public void onStopped(KMusicPlayer mp, boolean paused, int oldTrackIndex) {
		if (lyrics != null) {
			lyrics.cancel(getContext());
		}
		timer.stop();
		resetLayout();
		updatePhase();
	}
	public void setTitle(String value) {
		title = value == null ? new String() : value;
		if (!layoutPaused) {
			resetLayout();
		}
	}

	/**
	 * Switches several flags together: centered mode means wrapping on, noWrap off, no progress
	 * line and centered gravity, and left mode the reverse. No rebuild runs here.
	 */
	public void setCentered(boolean value) {
		centered = value;
		setWordWrap(value);
		setNoWrap(!value);
		setShowProgress(!value);
		setGravity(value ? Gravity.CENTER : Gravity.LEFT);
	}

	public void setHighlightColor(int color) {
		highlightColor = color;
	}

	public void setSubTextSize(int unit, float dimens) {
		Context context = getContext();
		Resources resources = context == null ? Resources.getSystem() : context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		subTextSize = TypedValue.applyDimension(unit, dimens, displayMetrics);
		if (drawCallback != null) {
			drawCallback.onLayoutChanged();
		}
		invalidate();
	}

	/**
	 * The timer starts and the layout is rebuilt before lyric loading begins; load results arrive
	 * through the adapter set in loadLyrics.
	 */
	@Override
	public void onLoadingStarted(KMusicPlayer mp) {
		timer.start();
		resetLayout();
		updatePhase();
		if (lyrics != null) {
			lyrics.load(getContext());
		}
	}

	public void setArtist(String value) {
		artist = value == null ? new String() : value;
		if (!layoutPaused) {
			resetLayout();
		}
	}

	public void setWordWrap(boolean value) {
		wordWrap = value;
	}

	public boolean getWordWrap() {
		return wordWrap;
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
	}

	@Override
	public void onBufferPercentChanged(KMusicPlayer mp) {
		timer.setBufferPercent(mp.getBufferPercent());
	}

	public void setNoWrap(boolean value) {
		noWrap = value;
	}

	public boolean getNoWrap() {
		return noWrap;
	}

	public void setGravity(int value) {
		gravity = value;
	}

	@Override
	public void onBufferingStarted(KMusicPlayer mp) {

	}

	public void setShowProgress(boolean value) {
		showProgress = value;
	}

	public boolean getShowProgress() {
		return showProgress;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Stores the value as the timer's duration, which sizes the spans, then rebuilds unless layout
	 * is paused.
	 */
	public void setPosition(int value) {
		timer.setDuration(value);
		if (!layoutPaused) {
			resetLayout();
		}
	}

	@Override
	public void onBufferingEnded(KMusicPlayer mp) {

	}

	public void setForceDraw(boolean value) {
		forceDraw = value;
	}

	public int getHighlightColor() {
		return highlightColor;
	}

	/**
	 * Moves the timer position and recomputes phase and indices without rebuilding the layout;
	 * onPositionChanged feeds player positions here.
	 */
	public void setOffset(int value) {
		timer.setPosition(value);
		updatePhase();
	}

	@Override
	public void onPositionChanged(KMusicPlayer mp) {
		setOffset(mp.getPosition());
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	@Override
	public void onResumed(KMusicPlayer mp) {
		timer.resume();
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	public void onCompleted(KMusicPlayer mp) {
		timer.complete();
		updatePhase();
	}

	public float getSubTextSize() {
		return subTextSize;
	}

	@Override
	public void onReset(KMusicPlayer mp) {
		restart();
	}

	public int getGravity() {
		return gravity;
	}

	/**
	 * Copies duration, status, buffer percent and position from the player into the timer in one
	 * call.
	 */
	@Override
	public void onClosed(KMusicPlayer mp) {
		timer.set(mp.getDuration(), mp.getStatus(), mp.getBufferPercent(), mp.getPosition());
		if (!layoutPaused) {
			resetLayout();
		}
	}

	/**
	 * Suspends the rebuilds from setTitle, setArtist, loadLyrics, setPosition and onClosed; size
	 * changes and the other player events still rebuild.
	 */
	public void pauseLayout() {
		layoutPaused = true;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public LyricTrack getLyrics() {
		return lyrics;
	}

	public boolean getPlainLayout() {
		return plainLayout;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			if (drawCallback != null) {
				drawCallback.onDrawLyrics(this, canvas, paint);
			}
		} catch (OutOfMemoryError e) {
			//out of memory while drawing is ignored
		}
	}

	/**
	 * Wrapping depends on width, so every size change rebuilds, even while layout is paused.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetLayout();
	}

	public int getDuration() {
		return timer.getDuration();
	}

	/**
	 * Rebuilds once, and only if layout was paused.
	 */
	public void resumeLayout() {
		if (layoutPaused) {
			resetLayout();
			layoutPaused = false;
		}
	}

	public SongLine []getLines() {
		return lines;
	}

	public int getCurrentTime() {
		return timer.getPosition();
	}

	public int getCharIndex() {
		return charIndex;
	}

	/**
	 * Does nothing while idle; otherwise it resets the timer and rebuilds.
	 */
	public void restart() {
		if (timer.getState() != PlayState.Idle) {
			timer.reset();
			resetLayout();
			updatePhase();
		}
	}

	public PlayState getState() {
		return timer.getState();
	}
}
