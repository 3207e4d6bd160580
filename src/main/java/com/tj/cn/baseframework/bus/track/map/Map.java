/*
 * Draws piles, the machine and CAD background lines onto Android bitmaps, and converts between
 * world coordinates and bitmap pixels. The view is set by a center point, a zoom (the world width
 * shown across the bitmap) and the bitmap size. setLocation, setSize and setZoom derive the
 * top-left world corner, the pixel size and the visible envelope from these, and the render
 * methods use them to place and cull piles. A pile is placed with its design Y as map X and its
 * design X as map Y. SysOperator.isBeiDou switches between following a live position and centering
 * on the selected pile or the data source center, while bMapChanged tells callers when the static
 * CAD layer needs RenderMapS again.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.base.PileDriver;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 制图
 */
public class Map {

	private static final String TAG = "Map";

	/**
	 * Both render methods call selected(null) on it whenever no pile is selected.
	 */
	private MapViewCallBack callBack;
	/**
	 * Starting zoom only; the constructor replaces it through setZoom(maximumZoom).
	 */
	private int R_LEN = 20;
	/**
	 * Visible world rectangle rebuilt by TellMapEnvelopeChange; the render methods skip piles
	 * outside it.
	 */
	private BoundingBox envelope;
	/**
	 * World coordinate at the bitmap's top-left pixel; world Y grows upward, so a pixel row is
	 * leftTop.Y minus world Y, scaled.
	 */
	private Point2D leftTop;
	/**
	 * World position of the machine, used for the machine icon and the guide line.
	 */
	private Point2D curPoint = new Point2D();
	/**
	 * Starts true so the first check asks for a static-layer draw.
	 */
	private boolean bMapChanged = true;
	/**
	 * Reused for every pile in a render, so a style or stroke width set for one pile stays until a
	 * later branch changes it.
	 */
	private Paint curPaint = new Paint();
	private Paint guidePaint = new Paint();
	private Paint textPaint = new Paint();

	private IDrawCar mMachineCar = new PileDriver();
	/**
	 * Heading passed to drawRollingCar when the machine is drawn at curPoint.
	 */
	private float mDegress = 0;
	private PilePointModel mSelectedPile = null;
	/**
	 * Cleared at the start of each RenderMapV or draw call, then filled with each pile actually
	 * drawn.
	 */
	private List<PilePointModel> showPiles = new ArrayList<PilePointModel>(); //当前显示的桩点
	/**
	 * Radius of the last pile drawn, in world units: diameter divided by 2000, or 0.5 when that is
	 * zero.
	 */
	private float radius = 0;
	private int backgroundColor = Color.WHITE;
	private int tipColor = Color.BLACK;
	private int finishColor = Color.GREEN;
	private int unFinishColor = Color.RED;
	/**
	 * Extra image transform applied by WorldToImage on request; its inverse is cached in
	 * mapTransformInverted.
	 */
	private Matrix mapTransform = new Matrix();
	private Point2D center;
	private Matrix mapTransformInverted;
	/**
	 * setZoom clamps to these bounds unless forced.
	 */
	private double maximumZoom = 100;
	private double minimumZoom = 20;
	private double pixelAspectRatio = 1;
	/**
	 * World units per bitmap pixel, set by setZoom as zoom divided by bitmap width.
	 */
	private float pixelSize = (float) 0.05;
	private Size size = new Size(100, 100);
	private double zoom = R_LEN;//地图显示的区域，按米

	/**
	 * center must exist before setSize, which reads it to place leftTop; setZoom then sets
	 * pixelSize. With the default 613 × 853 size, zoom becomes 100 and pixelSize 100 / 613 ≈
	 * 0.163.
	 */
	public Map(Size tempS) {
		mapTransform = new Matrix();
		mapTransformInverted = new Matrix();
		pixelAspectRatio = 1.0;
		center = new Point2D(0, 0);
		setSize(tempS);

		setZoom(this.maximumZoom, false);

		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setDither(true);
		guidePaint.setStrokeWidth(2);
		guidePaint.setStrokeCap(Paint.Cap.ROUND);
		guidePaint.setAntiAlias(true);

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setPathEffect(null);
		textPaint.setStrokeWidth(1);
		textPaint.setTypeface(Typeface.SANS_SERIF);
		textPaint.setAntiAlias(true);
	}

	/**
	 * 设置当前选择桩点
	 * @param tmpPo 选中的桩点
	 */
	public void setSelectedPile(PilePointModel tmpPo) {
		this.mSelectedPile = tmpPo;
		// In BeiDou mode selection only changes drawing; otherwise the view and current point jump
		// to the pile, and one Point2D serves as both center and curPoint.
		if (tmpPo != null && !SysOperator.isBeiDou) {
			Point2D gp = new Point2D();
			gp.setX(mSelectedPile.getDesignY());
			gp.setY(mSelectedPile.getDesignX());
			setLocation(gp);
			setCurPoint(gp);
		}
	}

	/**
	 * 设置地图事件回调
	 * @param mapViewCallBack 回调
	 */
	public void setCallBack(MapViewCallBack mapViewCallBack) {
		this.callBack = mapViewCallBack;
	}

	public Map() {
		// Default size, also used by clone before it copies the real size.
		this(new Size(613, 853));
	}

	public boolean getMapChanged() {
		return this.bMapChanged;
	}

	/**
	 * 设置机器设备
	 * @param driver 施工设备
	 */
	public void setMachineCar(IDrawCar driver) {
		this.mMachineCar = driver;
	}

	public IDrawCar getMachineCar() {
		return this.mMachineCar;
	}


	/**
	 * 对外绑定数据接口
	 */
	private IDataSource dataSource;

	public void setDataSource(IDataSource dataSource) {
		this.dataSource = dataSource;
		// Outside BeiDou mode the view centers on the source's center; the same Point2D becomes
		// both center and current point.
		if (dataSource != null && !SysOperator.isBeiDou) {
			this.setLocation(dataSource.getCenter());
			this.setCurPoint(dataSource.getCenter());
		}
	}

	/**
	 * 控制地图移动和区域显示
	 * @param curP 目前点
	 */
	public void nearRegon(Point2D curP) {
		if (this.dataSource == null) {
			return;
		}
		// Only BeiDou mode reacts: Y picks the grid row and X the column passed to loadAllData,
		// and a copy of the position becomes the machine point; the map center is not moved here.
		if(SysOperator.isBeiDou){
			int row = CutToRid.north2High(curP.Y);
			int col = CutToRid.east2Low(curP.X);
			dataSource.loadAllData(false, row, col);
			this.setCurPoint(curP.clone());//车辆绘制位置与中心点同步
		}
	}

	/**
	 * 将点从世界坐标转换到屏幕像素坐标
	 * @param point         用于存放结果的数组
	 * @param xdis          世界坐标下的点x轴值
	 * @param Ydis          世界坐标下的点y轴值
	 * @return  像素坐标
	 */
	final float[] getPixelPoint(float[] point, double xdis, double Ydis) {

		// Example: leftTop (100, 200), pixelSize 0.05 and world (101, 199) give pixel (20, 20); Y
		// is subtracted the other way because pixel rows grow downward. The array needs at least
		// two elements.
		point[0] = (float) ((xdis - leftTop.getX()) / pixelSize);
		point[1] = (float) ((leftTop.getY() - Ydis) / pixelSize);

		return point;
	}

	/**
	 * 是否包含当前点
	 * @param point 要判断的点
	 * @return 是否包含
	 */
	public boolean contains(Point2D point) {
		// envelope is built by setSize in the constructor, so it exists after construction.
		if (this.envelope.Contains(point)) {
			return true;
		}
		return false;
	}

	/**
	 * 绘制界面图案
	 * @param bmp 当前绘制图案
	 */
	public final void RenderMapV(Bitmap bmp) {
		try {
			// Cleared first so showPiles lists only this call's piles, even after an early return.
			this.showPiles.clear();
			Canvas g = new Canvas(bmp);
			// Painted before the data-source check, so a missing source leaves a plain background.
			g.drawColor(backgroundColor);
			if (this.dataSource == null) {
				return;
			}
			//设备坐标点和左上角坐标点
			Point2D mapLeftTop = this.leftTop;
			// Computed once; used only to test whether the machine lies inside the bitmap.
			PointF machinePoint = Transform.WorldtoMap(this.curPoint, this);
			List<RegonData> vSP = this.dataSource.getWorkPilingZone();
			if(vSP == null || vSP.size() == 0){
				return;
			}
			Point2D point = new Point2D();
			for (RegonData regon : vSP) {
				List<PilePointModel> vspp = regon.lregon;
				if(vspp == null){
					continue;
				}
				for(int jj = 0; jj < vspp.size();jj++){
					PilePointModel d = regon.lregon.get(jj);
					point.setX(d.getDesignY());
					point.setY(d.getDesignX());
					if (this.envelope.Contains(point)) {
						PointF tmpPointMap = Transform.WorldtoMap(d.getDesignY(),d.getDesignX(), this);
						// Finished piles are filled in finishColor; unfinished ISFIRST piles are
						// outlined in tipColor, UNFIRST ones filled in finishColor, any other
						// state outlined in blue.
						if (d.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
							this.curPaint.setStyle(Paint.Style.FILL);
							this.curPaint.setColor(finishColor);
						} else {
							this.curPaint.setStyle(Paint.Style.STROKE);
							if (d.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
								this.curPaint.setColor(tipColor);
							} else if (d.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()) {
								this.curPaint.setStyle(Paint.Style.FILL);
								this.curPaint.setColor(finishColor);
							} else {
								this.curPaint.setColor(Color.BLUE);
							}
						}
						this.curPaint.setStrokeWidth(2);
						// Example: diameter 800 gives radius 0.4; a zero diameter falls back to
						// 0.5.
						radius = d.getPileDiameter() / 2000.0F;
						if (radius == 0)
							radius = (float) 0.5;

						// Piles left of or above the bitmap origin are skipped and not added to
						// showPiles; width and height are not checked.
						if (tmpPointMap.x>=0 && tmpPointMap.y>=0) {
							// A circle is drawn only when the radius spans at least one pixel:
							// radius 0.4 at pixelSize 0.163 gives about 2.45 px, while at
							// pixelSize 0.5 only a point is drawn.
							if (this.pixelSize <= radius) {
								g.drawCircle(tmpPointMap.x, tmpPointMap.y, radius / this.pixelSize, this.curPaint);
							} else {
								g.drawPoint(tmpPointMap.x, tmpPointMap.y, this.curPaint);
							}

							// Labels appear only while one pixel covers less than one world unit,
							// sized from the pixel radius through px2sp.
							if (this.pixelSize < 1) {
								int fontsize = ScreenConvertUtils.px2sp(radius / this.pixelSize);
								textPaint.setTextSize(fontsize);
								textPaint.setColor(tipColor);
								g.drawText(d.getPileName(), tmpPointMap.x, tmpPointMap.y, textPaint);
							}
							//显示当前桩点
							this.showPiles.add(d);
						}
					}
				}
			}

			// 画桩机
			if (machinePoint.x > 0 && machinePoint.x < bmp.getWidth()
					&& machinePoint.y > 0 && machinePoint.y < bmp.getHeight()) {
					// The machine must lie strictly inside the bitmap; the drawer receives its
					// offset from leftTop in world units, Y flipped, together with pixelSize.
					this.mMachineCar.drawRollingCar(g, this.curPoint.getX() - mapLeftTop.getX(),
							mapLeftTop.getY() - this.curPoint.getY(), this.mDegress, this.pixelSize);
			}

			//显示连接线

			if (this.mSelectedPile != null) {
				// Guide line from the machine to the selected pile, in unFinishColor.
				PointF PPointMap = Transform.WorldtoMap(this.curPoint.getX(), this.curPoint.getY(), this);
				PointF SPointMap = Transform.WorldtoMap(this.mSelectedPile.getDesignY(), this.mSelectedPile.getDesignX(), this);
				guidePaint.setColor(unFinishColor);
				g.drawLine(PPointMap.x, PPointMap.y, SPointMap.x, SPointMap.y,guidePaint);
			} else {
				if (this.callBack != null) {
					// Called on every render without a selection, not only when a selection is
					// cleared.
					this.callBack.selected(null);
				}
			}
		}catch (Exception e){
			// Any exception ends drawing; the bitmap keeps what was painted and showPiles keeps
			// piles added before the failure.
			LogToFile.e(TAG,"RenderMapV:"+e.getMessage());
		}
	}




	/**
	 * 绘制桩点
	 * @param bmp 当前要绘制的背景
	 */
	public void draw(Bitmap bmp) {
		// Same culling, axis swap and radius rules as RenderMapV, but circles and labels are drawn
		// at every zoom, the selected pile gets a cross, and exceptions are not caught here.
		this.showPiles.clear();
		Canvas g = new Canvas(bmp);
		g.drawColor(backgroundColor);
		if (this.dataSource == null) {
			return;
		}
		//设备坐标点和左上角坐标点
		Point2D mapLeftTop = this.leftTop;
		PointF machinePoint = Transform.WorldtoMap(this.curPoint, this);
		List<RegonData> vSP = this.dataSource.getWorkPilingZone();
		if(vSP == null || vSP.size() == 0){
			return;
		}
		for (RegonData regon : vSP) {
			if(regon ==null){
				continue;
			}

			List<PilePointModel> vspp = regon.lregon;
			if(vspp == null){
				continue;
			}
			Point2D point = new Point2D();
			for(int jj = 0; jj < vspp.size();jj++){
				PilePointModel d = vspp.get(jj);
				point.setX(d.getDesignY());
				point.setY(d.getDesignX());
				if (this.envelope.Contains(point)) {
					PointF tmpPointMap = Transform.WorldtoMap(d.getDesignY(),d.getDesignX(), this);
					//桩半径，为0时取默认值0.5
					radius = d.getPileDiameter() / 2000.0F;
					if (radius == 0)
						radius = (float) 0.5;

					if (tmpPointMap.x>=0 && tmpPointMap.y>=0) {
						// The selected pile is matched by UUID and drawn as a green circle with
						// horizontal and vertical lines reaching two radii from its center; the
						// stroke width 3 stays on the shared paint for later piles.
						if (this.mSelectedPile != null&& d.getUUID().equals(this.mSelectedPile.getUUID())) {
							this.curPaint.setStrokeWidth(3);
							this.curPaint.setColor(Color.GREEN);
							g.drawCircle(tmpPointMap.x,tmpPointMap.y,radius/this.pixelSize,this.curPaint);
							g.drawLine(tmpPointMap.x-radius/this.pixelSize*2.0f,tmpPointMap.y,tmpPointMap.x+radius/this.pixelSize*2.0f,tmpPointMap.y,this.curPaint);
							g.drawLine(tmpPointMap.x,tmpPointMap.y-radius/this.pixelSize*2.0f,tmpPointMap.x,tmpPointMap.y+radius/this.pixelSize*2.0f,this.curPaint);
						} else {
							// The blue fallback branch sets no style, so it uses whatever style
							// the paint already has.
							if (d.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
								this.curPaint.setStyle(Paint.Style.FILL);
								this.curPaint.setColor(finishColor);
							} else if (d.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
								this.curPaint.setStyle(Paint.Style.STROKE);
								this.curPaint.setColor(tipColor);
							} else if (d.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()) {
								this.curPaint.setStyle(Paint.Style.FILL);
								this.curPaint.setColor(finishColor);
							} else {
								this.curPaint.setColor(Color.BLUE);
							}
							g.drawCircle(tmpPointMap.x, tmpPointMap.y, radius / this.pixelSize, this.curPaint);
						}
						int fontsize = ScreenConvertUtils.px2sp(radius / this.pixelSize);
						textPaint.setTextSize(fontsize);
						textPaint.setColor(tipColor);
						g.drawText(d.getPileName(), tmpPointMap.x, tmpPointMap.y, textPaint);
						//显示当前桩点
						this.showPiles.add(d);
					}
				}
			}
		}

		// BeiDou mode draws the machine at curPoint with the stored heading; otherwise it is drawn
		// only with a selection, at the selected pile, while the inside test still uses
		// machinePoint from curPoint.
		if(SysOperator.isBeiDou){
			//画桩机
			if (machinePoint.x > 0 && machinePoint.x < bmp.getWidth()&& machinePoint.y > 0 && machinePoint.y < bmp.getHeight()) {
				this.mMachineCar.drawRollingCar(g, this.curPoint.getX() - mapLeftTop.getX(),mapLeftTop.getY() - this.curPoint.getY(), this.mDegress, this.pixelSize);
			}

		}else {
			if (this.mSelectedPile != null&& machinePoint.x > 0 && machinePoint.x < bmp.getWidth()
					&& machinePoint.y > 0 && machinePoint.y < bmp.getHeight()) {
					this.mMachineCar.drawRollingCar(g, this.mSelectedPile.getDesignY() - mapLeftTop.getX(),
						mapLeftTop.getY() - this.mSelectedPile.getDesignX(), 0+(float) Math.random(), this.pixelSize);
			}
		}


        //显示连接线
		if (this.mSelectedPile != null) {
			// The guide line is drawn only in BeiDou mode.
			if (SysOperator.isBeiDou) {
			PointF PPointMap = Transform.WorldtoMap(this.curPoint.getX(), this.curPoint.getY(), this);
			PointF SPointMap = Transform.WorldtoMap(this.mSelectedPile.getDesignY(), this.mSelectedPile.getDesignX(), this);
			guidePaint.setColor(unFinishColor);
			g.drawLine(PPointMap.x, PPointMap.y, SPointMap.x, SPointMap.y, guidePaint);
			}
		} else {
			if (this.callBack != null) {
				this.callBack.selected(null);
			}
		}

	}

	/**
	 * 刷新静态背景
	 */
	public final void RenderMapS(Bitmap bmp) {
		// A null bitmap leaves bMapChanged unchanged.
		if (bmp == null){
			return;
		}
		drawStatic(bmp);
	}

	private void drawStatic(Bitmap bmp) {
		Canvas g = new Canvas(bmp);
		// Cleared to transparent rather than the background color, so unpainted pixels stay
		// transparent.
		g.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		if (this.dataSource == null) {
			// Returning here keeps bMapChanged true.
			return;
		}
		Paint curPaint = new Paint();
		curPaint.setStrokeWidth(3);

		ArrayList<CADLineData> cData = this.dataSource.getCadData();
		// Each CAD line is a polyline joining consecutive points from the first, so a one-point
		// line draws nothing; the first point is read without a size check.
		for (int i = 0; i < cData.size(); i++) {
			CADLineData cl = cData.get(i);
			curPaint.setColor(cl.color);
			PointF curpoint = Transform.WorldtoMap(cl.points.get(0).x, cl.points.get(0).y, this);
			for (int j = 1; j < cl.points.size(); j++) {
				PointF tmpPointMap = Transform.WorldtoMap(cl.points.get(j).x, cl.points.get(j).y, this);
				g.drawLine(curpoint.x, curpoint.y, tmpPointMap.x, tmpPointMap.y, curPaint);
				curpoint = tmpPointMap;
			}
		}
		// Cleared only after every line is drawn.
		this.bMapChanged = false;
	}

	/**
	 * 克隆当前地图信息
	 * @return 地图
	 */
	@Override
	public final Map clone() {
		// The copy starts at the default size, takes colors, center, a copy of the transform, zoom
		// bounds, aspect ratio and size, then setZoom recomputes pixelSize and leftTop. Center and
		// Size objects are shared with this map; data source, selection, callback and current
		// point are not copied.
		Map map = new Map();
		map.setBackColor(backgroundColor, tipColor, finishColor, unFinishColor);
		map.setLocation(this.getCenter());
		map.setMapTransform(new Matrix(this.getMapTransform()));
		// Bounds are copied before setZoom, so its clamp uses them.
		map.setMaximumZoom(this.getMaximumZoom());
		map.setMinimumZoom(this.getMinimumZoom());
		map.setPixelAspectRatio(this.getPixelAspectRatio());
		map.setSize(this.getSize());

		map.setZoom(this.getZoom(), false);
		return map;
	}

	public final void ZoomToBox(BoundingBox envelope) {
		if (envelope != null) {
			// Zoom starts as the box width. When the box is taller than the map is at that width,
			// zoom grows by the ratio of their heights. A 40 × 30 box on a 400 × 200 size (20 high
			// at width 40) gives 40 × 1.5 = 60. setZoom then clamps it and sets pixelSize.
			this.zoom = envelope.getWidth();
			if (this.getMapHeight() < envelope.getHeight()) {
				this.zoom *= (envelope.getHeight() / this.getMapHeight());
			}
			// setZoom below recenters again with the final zoom, replacing the leftTop computed
			// here.
			this.setLocation(envelope.GetCentenid());
			this.setZoom(this.zoom, false);
		}
	}

	public final PointF WorldToImage(Point2D gP, boolean applyMapTransform) {
		PointF pointf = Transform.WorldtoMap(gP, this);

		// Testing and applying the transform happen while holding a lock on the current matrix
		// object.
		synchronized (this.getMapTransform())//A 锁定代码块 然后B访问到此处就会被锁定
		{
			if ((applyMapTransform == true) && !this.getMapTransform().isIdentity()) {

				// mapPoints expects x, y pairs in one array; here it holds a single point.
				PointF[] points = new PointF[1];
				points[0] = pointf;
				float[] arrayPoint = new float[points.length * 2];
				for (int i = 0; i < points.length; i++) {
					PointF p = points[i];
					arrayPoint[i * 2] = p.x;
					arrayPoint[i * 2 + 1] = p.y;
				}
				this.getMapTransform().mapPoints(arrayPoint);
				pointf = new PointF(arrayPoint[0], arrayPoint[1]);

			}
		}
		return pointf;
	}

	public final PointF WorldToImage(Point2D gP) {
		return WorldToImage(gP, false);
	}

	public final Point2D ImageToWorld(PointF p) {
		return ImageToWorld(p, false);
	}

	public final Point2D ImageToWorld(PointF p, boolean inverseMapTransform) {

		// Undoes the extra transform with the cached inverse before converting pixels to world
		// coordinates; skipped for an identity transform.
		if ((inverseMapTransform == true) && !this.getMapTransform().isIdentity()) {

			PointF[] points = new PointF[1];
			points[0] = p;
			float[] arrayPoint = new float[points.length * 2];
			for (int i = 0; i < points.length; i++) {
				PointF p1 = points[i];
				arrayPoint[i * 2] = p1.x;
				arrayPoint[i * 2 + 1] = p1.y;
			}
			this.mapTransformInverted.mapPoints(arrayPoint);
			p = new PointF(arrayPoint[0], arrayPoint[1]);
		}
		return Transform.MapToWorld(p, this);
	}

	/**
	 * 数据已改变
	 */
	private void TellMapEnvelopeChange() {

		// The envelope is zoom wide and map height tall around center: zoom 100, size 613 × 853,
		// ratio 1 and center (0, 0) give (-50, -69.6) to (50, 69.6).
		double mapheiht = getMapHeight();
		double datalen = mapheiht * 0.5;
		Point2D minCorner = new Point2D(this.center.getX() - (this.zoom) * 0.5,
				this.center.getY() - datalen);
		Point2D maxCorner = new Point2D(this.center.getX() + (this.zoom) * 0.5,
				this.center.getY() + datalen);

		this.envelope = new BoundingBox(minCorner, maxCorner);

	}

	public final BoundingBox getEnvelope() {

		return this.envelope;

	}


	/**
	 * The quadrant boxes take half the map height along X and half the zoom along Y around the
	 * center, and return an all-zero box when map height is NaN. This one runs from center X to
	 * center X plus half the height, over the full zoom in Y.
	 */
	public final BoundingBox getEnvelopeTop() {
		if (Double.isNaN(getMapHeight())) {
			return new BoundingBox(0.0, 0, 0.0, 0.0);
		}
		Point2D minCorner = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY() - this.getZoom() * 0.5);
		Point2D maxCorner = new Point2D(
				(this.getCenter().getX() + this.getMapHeight() * 0.5),
				(this.getCenter().getY() + this.getZoom() * 0.5));
		return new BoundingBox(minCorner, maxCorner);
	}

	/**
	 * Mirrors getEnvelopeTop on the X side below center X.
	 */
	public final BoundingBox getEnvelopeLow() {
		if (Double.isNaN(getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}
		Point2D minCorner = new Point2D(
				this.getCenter().getX() - this.getMapHeight() * 0.5, this
						.getCenter().getY()
						- this.getZoom() * 0.5);
		Point2D maxCorner = new Point2D(this.getCenter().getX(), (this.getCenter()
				.getY() + this.getZoom() * 0.5));
		return new BoundingBox(minCorner, maxCorner);
	}

	/**
	 * TopLeft and TopRigth split the Top box at center Y, into the lower and upper Y halves.
	 */
	public final BoundingBox getEnvelopeTopLeft() {
		if (Double.isNaN(getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}
		
		Point2D minCorner = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY() - this.getZoom() * 0.5);
		Point2D maxCorner = new Point2D(
				(this.getCenter().getX() + this.getMapHeight() * 0.5),
				(this.getCenter().getY()));
		return new BoundingBox(minCorner, maxCorner);
	}

	public final BoundingBox getEnvelopeTopRigth() {
		if (Double.isNaN(getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}
		Point2D minCorner = new Point2D(this.getCenter().getX(), (this.getCenter()
				.getY()));
		Point2D maxCorner = new Point2D(
				(this.getCenter().getX() + this.getMapHeight() * 0.5),
				(this.getCenter().getY() + this.getZoom() * 0.5));
		return new BoundingBox(minCorner, maxCorner);
	}

	/**
	 * LowRigth and LowLeft split the Low box at center Y, into the upper and lower Y halves.
	 */
	public final BoundingBox getEnvelopeLowRigth() {

		if (Double.isNaN(getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}
		Point2D minCorner = new Point2D(
				this.getCenter().getX() - this.getMapHeight() * 0.5,
				(this.getCenter().getY()));
		Point2D maxCorner = new Point2D(this.getCenter().getX(), (this.getCenter()
				.getY() + this.getZoom() * 0.5));
		return new BoundingBox(minCorner, maxCorner);
	}

	public final BoundingBox getEnvelopeLowLeft() {

		if (Double.isNaN(getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}
		Point2D minCorner = new Point2D(
				this.getCenter().getX() - this.getMapHeight() * 0.5, this
						.getCenter().getY()
						- this.getZoom() * 0.5);
		Point2D maxCorner = new Point2D(this.getCenter().getX(), (this.getCenter()
				.getY()));
		return new BoundingBox(minCorner, maxCorner);
	}

	public final Matrix getMapTransform() {
		return this.mapTransform;
	}

	public final void setMapTransform(Matrix value) {
		// The matrix is kept without copying, so a caller changing it later alters this transform
		// but not the cached inverse. A singular matrix makes invert return false and leaves the
		// inverse as identity.
		this.mapTransform = value;
		if (!this.mapTransform.isIdentity()) {
			this.mapTransformInverted = new Matrix(value);
			Matrix inverse = new Matrix();
			this.mapTransformInverted.invert(inverse);
			this.mapTransformInverted = inverse;
		} else {
			this.mapTransformInverted.reset();
		}
	}

	public final void setBackColor(int backgroundColor, int tipColor, int finishColor, int unFinishColor) {
		this.backgroundColor = backgroundColor;
		this.tipColor = tipColor;
		this.finishColor = finishColor;
		this.unFinishColor = unFinishColor;
		// Only flags the static layer; new colors show at the next render.
		this.TellMapViewOnChange();
	}

	private void TellMapViewOnChange() {
		this.bMapChanged = true;
	}

	public final Point2D getCenter() {
		return center;
	}

	public final Point2D getLeftTop() {
		return this.leftTop;
	}

	/**
	 * 
	 * @Description 地图中心（仅北斗模式下生效）
	 */
	public void setCenter(Point2D vcenter) {
		// Ignored outside BeiDou mode; setLocation does the same work in every mode.
		if(SysOperator.isBeiDou){
			this.center = vcenter;
			double dHeight = zoom * this.size.getHeight() / this.size.getWidth();
			double lfX = this.center.getX() - zoom * 0.5;
			double rtY = this.center.getY() + dHeight * 0.5;
			leftTop = new Point2D(lfX, rtY);
			this.TellMapViewOnChange();
			this.TellMapEnvelopeChange();
		}
	}
	/**
	 *
	 * @Description 设置地图中心点
	 */
	public void setLocation(Point2D vcenter) {
		this.center = vcenter;
		// Example: center (0, 0), zoom 100, size 613 × 853 give height ≈ 139.2 and leftTop (-50,
		// 69.6). This height leaves out pixelAspectRatio, which the envelope includes; they match
		// at ratio 1.
		double dHeight = zoom * this.size.getHeight() / this.size.getWidth();
		double lfX = this.center.getX() - zoom * 0.5;
		double rtY = this.center.getY() + dHeight * 0.5;
		leftTop = new Point2D(lfX, rtY);
		this.TellMapViewOnChange();
		this.TellMapEnvelopeChange();
	}

	public void setCurPoint(Point2D curPoint) {
		this.curPoint = curPoint;
	}

	public Point2D getCurPoint() {
		// Outside BeiDou mode the point is recomputed and stored on every call: the selected pile
		// when its site interval equals the system's, else the data source center, else the
		// previous point.
		if(!SysOperator.isBeiDou) {
			Point2D tmpPoint = this.curPoint;
			if (this.mSelectedPile != null) {
				String selIntervalId = this.mSelectedPile.getSiteIntervalId();
				String curIntervalId = SysOperator.getSiteIntervalId();
				if (selIntervalId == null || curIntervalId == null) {
					if (this.dataSource != null) {
						tmpPoint = this.dataSource.getCenter();
					}
				} else {
					if (selIntervalId.equals(curIntervalId)) {
						Point2D gp = new Point2D();
						gp.setX(mSelectedPile.getDesignY());
						gp.setY(mSelectedPile.getDesignX());
						tmpPoint = gp;
					} else {
						if (this.dataSource != null) {
							tmpPoint = this.dataSource.getCenter();
						}
					}
				}
			} else {
				if (this.dataSource != null) {
					tmpPoint = this.dataSource.getCenter();
				}
			}
			this.curPoint = tmpPoint;
		}
		return this.curPoint;
	}

	/**
	 * 改变桩点显示模式，以选中桩点或数据中心为当前点和地图中心
	 */
	public void changePileShowMode() {
		// Without a data source nothing changes; without a selection the source's own center
		// object is used.
		Point2D tmpPoint = null;
		if (this.dataSource != null) {
			tmpPoint = new Point2D();
			if (this.mSelectedPile == null) {
				tmpPoint = this.dataSource.getCenter();
			} else {
				tmpPoint.setX(mSelectedPile.getDesignY());
				tmpPoint.setY(mSelectedPile.getDesignX());
			}
			this.setCurPoint(tmpPoint);
			this.setLocation(tmpPoint);
		}
	}

	public final double getZoom() {
		return this.zoom;
	}

	public final void setZoom(double value, boolean force) {
		// Once zoom is NaN no call changes it. With bounds 20 and 100, 150 becomes 100 and 5
		// becomes 20, while force keeps 150.
		if (Double.isNaN(this.zoom)) {
			return;
		} else if (force) {
			this.zoom = value;
		} else if (value < this.minimumZoom) {
			this.zoom = this.minimumZoom;
		} else if (value > this.maximumZoom) {
			this.zoom = this.maximumZoom;
		} else {
			this.zoom = value;
		}

		// pixelSize depends only on width; setLocation then rebuilds leftTop and the envelope for
		// the new zoom.
		pixelSize =  (float) (this.zoom / this.size.getWidth());
		setLocation(this.center);
	}

	public final float getPixelSize() {
		return pixelSize;
	}

	public final double getPixelWidth() {
		return pixelSize;
	}

	public final double getPixelHeight() {
		return pixelSize * pixelAspectRatio;
	}

	public final double getPixelAspectRatio() {
		return pixelAspectRatio;
	}

	/**
	 * 
	 * @Description 像素长宽比
	 */
	public final void setPixelAspectRatio(double value) {
		if (pixelAspectRatio <= 0) {
			throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
		} else {
			pixelAspectRatio = value;
		}
	}

	public final double getMapHeight() {
		// Example: zoom 100 on 613 × 853 with ratio 1 gives 139.2 world units.
		return (getZoom() * getSize().getHeight() / getSize().getWidth() * getPixelAspectRatio());
	}

	public final Size getSize() {
		return size;
	}

	/**
	 * 
	 * @Description 设置当前尺寸
	 */
	public final void setSize(Size value) {
		// Logged at error level on every size change.
		Log.e("Map","Width:"+value.getWidth()+" Height:"+value.getHeight());
		// pixelSize is not updated here, which is why reSize follows with setZoom.
		size = value;
		double dheight = this.zoom * this.size.getHeight() / this.size.getWidth();
		double lfX = this.center.getX() - (this.zoom) * 0.5;
		double rtY = this.center.getY() + dheight * 0.5;
		this.leftTop = new Point2D(lfX, rtY);
		this.TellMapEnvelopeChange();
		this.TellMapViewOnChange();
	}

	/**
	 * 
	 * @Description 重新设置尺寸
	 */
	public void reSize(Size tempS) {
		setSize(tempS);
		// Re-clamps zoom and recomputes pixelSize for the new width: widening from 613 to 1226 at
		// zoom 100 halves pixelSize from ≈0.163 to ≈0.082.
		setZoom(this.zoom, false);
	}

	public double getMinimumZoom() {
		return minimumZoom;
	}

	/**
	 * 
	 * @Description 设置最小缩放（展示最小实际尺寸）
	 */
	public void setMinimumZoom(double value) {
		if (value < 0) {
			throw new IllegalArgumentException("Minimum zoom must be 0 or more");
		} else {
			minimumZoom = value;
		}
	}

	public double getMaximumZoom() {
		return maximumZoom;
	}
	/**
	 * 
	 * @Description 设置最大缩放（展示最大实际尺寸）
	 */
	public final void setMaximumZoom(double value) {
		if (value <= 0) {
			throw new IllegalArgumentException("Maximum zoom must larger than 0");
		}
		// Takes effect at the next setZoom; the current zoom is not re-clamped here.
		maximumZoom = value;
	}



	public void setDegress(float degress) {
		// Stored as given; used only when the machine is drawn at curPoint.
		mDegress = degress;
	}



}
