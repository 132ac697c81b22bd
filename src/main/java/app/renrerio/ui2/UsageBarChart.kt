/*
 * Draws one rounded bar per DailyUsage entry across the full canvas width and grows them in a
 * staggered animation driven by progressState. The entry whose index equals pagerState is drawn at
 * full strength with a duration pill above it. A dashed line at maxValue closes the chart. Bars
 * and line share one scale, where maxTarget minutes maps to the canvas height minus 28dp.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import app.focus.formatDuration
import app.focus.scoreColor as streakColor
import app.settings.DaySummary as DailyUsage
import kotlin.math.roundToInt

/**
 * Implements the DrawScope function type, so an instance can be passed wherever a draw lambda is
 * expected.
 */
internal class UsageBarChart(private val items: ArrayList<DailyUsage>,private val maxValue:Int,private val maxTarget:Int,
                             private val lineColor:Color,private val progressState: Animatable<Float, *>,private val barColor:Color,
                             private val textStyle:TextMeasurer,private val textColor:Color,private val selectedColor:Color,
                             private val pagerState: MutableIntState) : Function1<DrawScope, Unit> {
	override fun invoke(drawScope: DrawScope) {
		with(drawScope) {
			// The 28dp is taken out of the scale only; bars are still anchored at the very bottom
			// of the canvas.
			val labelZone=28.dp.toPx()
			val zone=size.height-labelZone
			val band=size.width
			// Each entry gets an equal share of the width, and its bar takes the middle half of
			// that share.
			val slot=band/items.size
			val barWidth=slot*0.5f
			val capRadius=barWidth/2.6f
			val cap=CornerRadius(capRadius,capRadius)
			// Bar idx grows with p = progressState*1.6 - 0.1*idx, clamped to 0..1. At progress
			// 0.5, bar 0 has p 0.8 and bar 3 has p 0.5. At progress 1.0, bars 0 to 6 are full.
			for((idx,entry) in items.withIndex()) {
				// each bar starts growing a little after the previous one
				val p=(progressState.value*1.6f-0.1f*idx).coerceIn(0f,1f)
				val minutes=entry.minutes
				// With maxTarget 120 and 60 minutes, the bar reaches half of zone.
				val natural=minutes*zone/maxTarget
				// Never shorter than half the bar width, so a zero-usage day still shows a stub.
				val fill=maxOf(natural*p,barWidth*0.5f)
				// The value passed to streakColor is 100 at 0 minutes, 50 at maxValue and 0 at
				// twice maxValue or more. maxOf keeps a zero maxValue from dividing by zero.
				val base=if(!entry.ok)barColor else streakColor((100f-minutes*50f/maxOf(maxValue,1)).roundToInt().coerceIn(0,100))
				val left=(slot-barWidth)/2+idx*slot
				// Only on-budget bars that are not selected are faded; off-budget bars stay fully
				// opaque.
				val tint=if(idx!=pagerState.intValue&&entry.ok)base.copy(alpha=0.55f)else base
				drawRoundRect(tint,Offset(left,size.height-fill),Size(barWidth,fill),cap)
				if(idx==pagerState.intValue){
					// value pill above the selected bar
					val text=formatDuration(minutes)
					val valueStyle=TextStyle(color=textColor,fontSize=12.sp,fontWeight=FontWeight.Bold)
					val layout=textStyle.measure(AnnotatedString(text),valueStyle)
					val textWidth=layout.size.width.toFloat()
					val pillW=textWidth+14.dp.toPx()
					val textHeight=layout.size.height.toFloat()
					val pillH=textHeight+6.dp.toPx()
					// Centred on the bar but clamped so the pill never runs past the left or right
					// edge.
					val cx=(barWidth/2+left).coerceIn(pillW/2,size.width-pillW/2)
					// Sits 6dp above the bar top, pinned to the canvas top when the bar is tall.
					val pillTop=(size.height-fill-pillH-6.dp.toPx()).coerceAtLeast(0f)
					drawRoundRect(selectedColor,Offset(cx-pillW/2,pillTop),Size(pillW,pillH),CornerRadius(pillH/2,pillH/2))
					// The 3dp offset is half the 6dp vertical padding added to pillH, which
					// centres the text vertically.
					drawText(layout,topLeft=Offset(cx-textWidth/2,3.dp.toPx()+pillTop))
				}
			}
			// dashed reference line at maxValue
			val capTop=size.height-zone*maxValue/maxTarget
			// Uses the same height scale as the bars, drawn as 6dp dashes with 6dp gaps.
			drawLine(lineColor,Offset(0f,capTop),Offset(band,capTop),1.5.dp.toPx(),pathEffect=PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(),6.dp.toPx()),0f))
		}
	}
}
