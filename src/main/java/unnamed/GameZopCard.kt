/*
 * Draws a clickable 100dp-tall banner. A row of images shares the width equally, a coloured "Play
 * Free Games" label sits over its top-left corner, and a small orange "Ad" badge sits over its
 * top-right corner. The caller supplies the image resource ids, two ARGB ints for the label's text
 * and background, and the tap handler. All three parts are children of one Box, so the label and
 * badge draw on top of the images.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each entry in imageResourceList goes to painterResource, so it must be a drawable resource id.
 * An empty list leaves only the label and badge. textColor and cardColor go through Color(Int),
 * which reads packed ARGB: 0xFFFFFFFF.toInt() is opaque white, and a value with zero alpha bits
 * draws transparent.
 */
@Composable
fun GameZopCard(
    imageResourceList: List<Int>,
    textColor: Int,
    cardColor: Int,
    onClick: () -> Unit
) {

    // The clickable sits on this outer Box, so a tap anywhere in the banner, including on the
    // label or badge, calls onClick. Each image has weight(1f), so with three ids each takes about
    // a third of the width, less 7dp padding on every side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .clickable { onClick() }
    ) {

        // Row containing images
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Images on the left
            imageResourceList.forEach { imageResource ->
                Image(
                    painter = painterResource(id = imageResource),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(7.dp)
                        .weight(1f)
                        .clip(RoundedCornerShape(5.dp)),
                    contentScale = ContentScale.FillHeight
                )
            }
        }

        // Top Left text inside a Card
        Card(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 2.dp, top = 2.dp),
            shape = RoundedCornerShape(5.dp),
            colors = CardDefaults.cardColors(containerColor = Color(cardColor)),
            content = {
                Text(
                    text = "Play Free Games",
                    modifier = Modifier.padding(start = 3.dp, top = 1.dp, end = 3.dp, bottom = 1.dp),
                    color = Color(textColor),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        )

        //Ad Box
        Box(
            modifier = Modifier
                .padding(start = 0.dp, top = 5.dp, end = 5.dp, bottom = 0.dp)
                .background(
                    color = Color(android.graphics.Color.parseColor("#fcb41c")),
                    shape = RoundedCornerShape(2.dp)
                )
                .align(Alignment.TopEnd)
                .width(21.dp)
                .height(15.dp)
        ) {

            // Text "Ad" inside the Box
            Text(
                text = "Ad",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}
