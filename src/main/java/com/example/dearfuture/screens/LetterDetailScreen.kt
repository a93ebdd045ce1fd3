/*
 * Renders one letter by id. The letter is collected from the view model's flow and handed to the
 * content and footer items of a lazy list. A bouncing arrow is overlaid while the list can still
 * scroll down. When the id is null, it shows a centered empty-data message instead.
 */
package com.example.dearfuture.screens

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.dearfuture.ui.theme.mainPurple
import com.example.dearfuture.viewModels.LetterViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LetterDetailScreen(
    navController: NavController,
    id: Int?,
    letterViewModel: LetterViewModel
){

    // Created before the id check so that the LazyColumn and the scroll-hint check below read one
    // shared scroll state.
    val listState =  rememberLazyListState()

    id?.let{
        // The flow is collected with an initial value of null, so the content and footer first
        // receive null and only get the letter once the flow emits.
        val letter by letterViewModel.getLetterById(it).collectAsState(initial = null)

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                GradientTopBar(
                    title = { LetterDetailTitle() },
                    navigationIcon = {
                        IconButton(onClick = {navController.popBackStack()}) {
                            // The back button pops the navigation back stack, returning to the
                            // previous destination.
                            LetterDetailBackIcon()
                        }
                    }
                )
            },
        ){
            paddingValues ->
            Box(
                modifier = Modifier.fillMaxSize().padding(paddingValues),
                contentAlignment = Alignment.TopStart

            ){
                // The list fills the whole Box, and the arrow hint is drawn on top of it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState
                ) {
                    // The content and footer are separate items, so the footer only comes into
                    // view after scrolling past the letter content.
                    item { LetterDetailContent(letter) }
                    item {LetterDetailFooter(letter)}
                }
                // derivedStateOf makes this composition update only when canScrollForward changes
                // between true and false, not on every scroll offset change.
                val canScrollMore by remember { derivedStateOf { listState.canScrollForward } }
                // Bouncing arrow hint while more content is below
                if(canScrollMore){
                    // The transition exists only while more content remains below, so the
                    // animation stops once the end of the list is reached.
                    val infiniteTransition = rememberInfiniteTransition(label = "")
                    // The offset moves from 0 to 10 over 500 ms, then back over another 500 ms
                    // because of Reverse. One full bounce takes 1000 ms and travels 10 dp.
                    val arrowOffset by infiniteTransition.animateFloat(
                        initialValue = 0f,
                        targetValue = 10f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(500),
                            repeatMode = RepeatMode.Reverse
                        ),
                        label = ""
                    )

                    // The arrow sits 16 dp above the bottom center of the Box, and the animated
                    // offset pushes it down by 0 to 10 dp.
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowDown,
                        contentDescription = "Scroll down",
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 16.dp)
                            .offset(y = arrowOffset.dp),
                        tint = mainPurple
                    )
                }

            }

        }
    }?: run {
        // This Scaffold is shown only for a null id: it has no top bar and contains just the
        // message.
        Scaffold(){
                padding ->
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center
            ){
                EmptyDataMessage()
            }
        }
    }


}
