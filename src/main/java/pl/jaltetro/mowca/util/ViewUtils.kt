/*
 * Gathers static helpers used across screens: unit conversion, duration formatting and parsing,
 * slugs, emoji font setup, WebView HTML, a scroll-driven fade, a leave-confirmation dialog and
 * checklist export. The XML readers open an asset, set up a pull parser without namespace
 * processing and walk its events, collecting child-element texts in a map until an item's closing
 * tag, then building a model and clearing the map. Nested parts lists go to a second parser that
 * consumes every event up to the closing parts tag, so part fields never reach the outer map.
 * xmlSpeech writes the element names the speech reader expects, and getChecklistHTML runs that
 * output through an XSLT stylesheet.
 */
package pl.jaltetro.mowca.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.support.text.emoji.EmojiCompat
import android.support.text.emoji.FontRequestEmojiCompatConfig
import android.support.v4.content.ContextCompat
import android.support.v4.provider.FontRequest
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.StringReader
import java.io.StringWriter
import java.text.Normalizer

import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

import pl.jaltetro.mowca.R
import pl.jaltetro.mowca.model.Part
import pl.jaltetro.mowca.model.PartProto
import pl.jaltetro.mowca.model.SpeechTemplate
import pl.jaltetro.mowca.model.SpeechWithParts

class ViewUtils {
    companion object {

        /**
         * convert px to its equivalent dp
         */
        fun px2dp(context: Context, pxValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncation rounds positive values to nearest: 45 px at density 2.0
            // gives 22.5 + 0.5 = 23 dp.
            return (pxValue / scale + 0.5f).toInt()
        }

        /**
         * convert dp to its equivalent px
         */
        fun dp2px(context: Context, dipValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Same rounding as px2dp: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, truncated
            // to 26 px.
            return (dipValue * scale + 0.5f).toInt()
        }

        /**
         * convert px to its equivalent sp
         */
        fun px2sp(context: Context, pxValue: Float): Int {
            // scaledDensity includes the user's font-size setting, so sp results differ from dp
            // results when that setting is not default.
            val fontScale = context.resources.displayMetrics.scaledDensity
            return (pxValue / fontScale + 0.5f).toInt()
        }

        /**
         * convert sp to its equivalent px
         */
        fun sp2px(context: Context, spValue: Float): Int {
            val fontScale = context.resources.displayMetrics.scaledDensity
            return (spValue * fontScale + 0.5f).toInt()
        }

        /**
         * Converts seconds number to user readable string representing minutes and seconds
         * Example:
         *  122 will create "2:02"
         *  1520 will create "25:20"
         */
        fun displayableDuration(seconds: Int?): String {
            // Null yields an empty string; minutes are never split into hours, so 3600 gives
            // "60:00", and %02d pads seconds, so 65 gives "1:05".
            return if (seconds != null) "%d:%02d".format(seconds / 60, seconds % 60) else ""
        }

        /**
         * Recreate time from human readable time format
         */
        fun getTimeFromChronometerText(text: String): Int {
            // The result is in milliseconds: "2:02" gives 2*60000 + 2*1000 = 122000, and "1:00:05"
            // gives 3600000 + 0 + 5000 = 3605000.
            val list = text.split(":")

            // Any other count of colon-separated fields returns 0, while a non-numeric field makes
            // toInt throw NumberFormatException.
            return if (list.size == 2) {
                list[0].toInt() * 60 * 1000 + list[1].toInt() * 1000
            } else if (list.size == 3) {
                list[0].toInt() * 60 * 60 * 1000 + list[1].toInt() * 60 * 1000 + list[2].toInt() * 1000
            } else {
                0 // no other implementation
            }
        }

        /**
         * Transform string into one without polish characters and spaces
         */
        fun slugifyString(value: String): String {
            // NFD splits accented letters into a base letter plus combining marks; dropping every
            // non-ASCII character then keeps the base, so "Ćma Ów" becomes "cma-ow". Letters with
            // no decomposition vanish entirely, and only plain spaces become hyphens, one hyphen
            // per space.
            val normalizedString = Normalizer.normalize(value.trim().toLowerCase(), Normalizer.Form.NFD)

            return normalizedString
                    .replace("[^\\p{ASCII}]".toRegex(), "")
                    .replace(" ", "-")
        }

        /**
         * Initialize support for Emoji
         */
        fun initEmojiFont(context: Context) {
            // FontRequest names the downloadable-fonts provider authority and package, the font
            // query, and the certificate array resource used to verify that provider.
            val fontRequest = FontRequest(
                    "com.google.android.gms.fonts",
                    "com.google.android.gms",
                    "Noto Color Emoji Compat",
                    R.array.com_google_android_gms_fonts_certs)

            val config = FontRequestEmojiCompatConfig(context, fontRequest)

            // EmojiCompat.init sets up the process-wide instance and loads the font
            // asynchronously; EmojiCompat.get() fails until this has run.
            EmojiCompat.init(config)
        }

        /**
         * Get list of predefined prototypes of parts from file
         */
        fun getPartPrototypes(context: Context): List<PartProto> {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            val stream = context.assets.open("parts.xml")

            // With namespaces off, parser.name returns raw tag names, which is what the when
            // branches below match against.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser detect it from the document itself.
            parser.setInput(stream, null)

            // This top-level read runs to END_DOCUMENT, while parseXMLTemplate reuses the same
            // loop bounded by the closing parts tag.
            return parseXMLPartProto(parser) { eventType, _ -> eventType != XmlPullParser.END_DOCUMENT }
        }

        /**
         * Parse part prototypes from file
         */
        private fun parseXMLPartProto(parser: XmlPullParser, endCondition: (Int, XmlPullParser) -> Boolean): ArrayList<PartProto> {
            val parts = ArrayList<PartProto>()
            var eventType = parser.eventType
            // Holds child texts for the part being read; a repeated child tag overwrites the
            // earlier value.
            var tempElements = HashMap<String, String>()

            // The condition is tested before each event is handled and gets the parser too, so
            // callers can check the current tag name.
            while (endCondition(eventType, parser)) {
                if (eventType == XmlPullParser.START_TAG) {
                    // nextText reads an element's text and leaves the parser on its end tag, so
                    // the next() at the loop's end moves past that element.
                    when (parser.name) {
                        "name" -> tempElements["name"] = parser.nextText().trim()

                        "short-description" -> tempElements["short-description"] = parser.nextText().trim()

                        "tags" -> tempElements["tags"] = parser.nextText().trim()

                        "content" -> tempElements["content"] = parser.nextText().trim()

                        "description" -> tempElements["description"] = parser.nextText().trim()

                        "example" -> tempElements["example"] = parser.nextText().trim()

                        "min-duration" -> tempElements["min-duration"] = parser.nextText().trim()

                        "difficulty" -> tempElements["difficulty"] = parser.nextText().trim()

                        "stretch-factor" -> tempElements["stretch-factor"] = parser.nextText().trim()
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // An item is built only at a closing part tag with at least one collected
                    // field; every field is then required, so a missing one throws
                    // NullPointerException and a non-numeric min-duration, difficulty or
                    // stretch-factor throws NumberFormatException.
                    if (parser.name == "part" && tempElements.isNotEmpty()) {
                        // Tags are split on commas and trimmed, so "a, b" gives "a" and "b"; an
                        // empty tags element gives one empty tag.
                        parts.add(PartProto(
                                name = tempElements["name"]!!,
                                content = tempElements["content"]!!,
                                shortDescription = tempElements["short-description"]!!,
                                tags = tempElements["tags"]!!.split(",").map { it.trim() },
                                description = tempElements["description"]!!,
                                example = tempElements["example"]!!,
                                minDuration = tempElements["min-duration"]!!.toInt(),
                                difficulty = tempElements["difficulty"]!!.toInt(),
                                stretchFactor = tempElements["stretch-factor"]!!.toInt()))

                        tempElements.clear()
                    }
                }

                eventType = parser.next()
            }

            return parts
        }

        /**
         * Get list of predefined templates from file
         */
        fun getSpeechTemplates(context: Context): List<SpeechTemplate> {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            // AssetManager.open throws IOException when templates.xml is absent, and the exception
            // reaches the caller.
            val stream = context.assets.open("templates.xml")

            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(stream, null)

            return parseXMLTemplate(parser)
        }

        /**
         * Parse templates from file
         */
        private fun parseXMLTemplate(parser: XmlPullParser): List<SpeechTemplate> {
            val elements = ArrayList<SpeechTemplate>()
            var eventType = parser.eventType
            var tempElements = HashMap<String, String>()
            // Receives the part list of the current template; a template without parts gets the
            // list emptied after the previous template.
            var tempParts = ArrayList<PartProto>()

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "name" -> tempElements["name"] = parser.nextText().trim()

                        "short-description" -> tempElements["short-description"] = parser.nextText().trim()

                        "parts" -> {
                            // The nested call consumes every event up to the closing parts tag and
                            // returns on it; the outer next() then moves on, so part children such
                            // as name never overwrite the template's own fields.
                            tempParts = parseXMLPartProto(parser, { tag, p -> tag != XmlPullParser.END_TAG || p.name != "parts" })
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Once any field was collected, both name and short-description are required,
                    // or !! throws NullPointerException.
                    if (parser.name == "template" && tempElements.isNotEmpty()) {
                        elements.add(SpeechTemplate(
                                name = tempElements["name"]!!,
                                shortDescription = tempElements["short-description"]!!,
                                parts = ArrayList<PartProto>()).apply {
                            // Parts are copied into a fresh list because tempParts is cleared just
                            // below; passing tempParts itself would leave the template empty.
                            this.parts.addAll(tempParts)
                        })

                        tempElements.clear()
                        tempParts.clear()
                    }
                }

                eventType = parser.next()
            }

            return elements
        }

        /**
         * Get list of speeches in archive from file
         */
        fun getSampleSpeeches(context: Context): List<SpeechWithParts> {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            // The element names read from speeches.xml are the same ones xmlSpeech writes.
            val stream = context.assets.open("speeches.xml")

            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(stream, null)

            return parseXMLSampleSpeeches(parser)
        }

        /**
         * Parse parts of a speech from XML
         */
        private fun parseXMLPart(parser: XmlPullParser): ArrayList<Part> {
            val elements = ArrayList<Part>()
            var eventType = parser.eventType
            var tempElements = HashMap<String, String>()
            // counter numbers the parts in document order from 0 for the order field.
            var counter = 0

            // Must start with the parser on the opening parts tag; it walks every event until the
            // closing parts tag and leaves the parser there for the caller's next().
            while (eventType != XmlPullParser.END_TAG || parser.name != "parts") {
                if (eventType == XmlPullParser.START_TAG) {
                    // A part's name element has no branch here and is skipped.
                    when (parser.name) {
                        "short-description" -> tempElements["short-description"] = parser.nextText().trim()

                        "user-duration" -> tempElements["user-duration"] = parser.nextText().trim()

                        "min-duration" -> tempElements["min-duration"] = parser.nextText().trim()

                        "user-name" -> tempElements["user-name"] = parser.nextText().trim()

                        "user-short-description" -> tempElements["user-short-description"] = parser.nextText().trim()

                        "difficulty" -> tempElements["difficulty"] = parser.nextText().trim()

                        "user-emoji" -> tempElements["user-emoji"] = parser.nextText().trim()

                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Every field except user-emoji is required once any was collected; an empty
                    // user-emoji element gives an empty string, while a missing one gives null.
                    if (parser.name == "part" && tempElements.isNotEmpty()) {
                        elements.add(Part(
                                title = tempElements["user-name"]!!,
                                description = tempElements["user-short-description"]!!,
                                difficulty = tempElements["difficulty"]!!.toInt(),
                                order = counter++,
                                emoji = tempElements["user-emoji"],
                                duration = tempElements["user-duration"]!!.toInt(),
                                minDuration = tempElements["min-duration"]!!.toInt(),
                                protoDescription = tempElements["short-description"]!!))

                        tempElements.clear()
                    }
                }

                eventType = parser.next()
            }

            return elements
        }


        /**
         * Parse speeches from file
         */
        private fun parseXMLSampleSpeeches(parser: XmlPullParser): List<SpeechWithParts> {
            val elements = ArrayList<SpeechWithParts>()
            var eventType = parser.eventType
            // Some keys differ from tag names: message is stored as takeaway, and is-archived as
            // is_archived.
            var tempElements = HashMap<String, String>()
            var tempParts = ArrayList<Part>()

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // The parts branch hands over to parseXMLPart, which owns every event up to
                    // the closing parts tag, so part-level children never mix with the speech's
                    // fields.
                    when (parser.name) {
                        "name" -> tempElements["name"] = parser.nextText().trim()

                        "goal" -> tempElements["goal"] = parser.nextText().trim()

                        "message" -> tempElements["takeaway"] = parser.nextText().trim()

                        "duration" -> tempElements["duration"] = parser.nextText().trim()

                        "parts" -> tempParts = parseXMLPart(parser)

                        "is-archived" -> tempElements["is_archived"] = parser.nextText().trim()
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // A speech needs name, goal, message, duration and is-archived; toBoolean
                    // gives true only for "true" in any letter case, and false for any other text.
                    if (parser.name == "speech" && tempElements.isNotEmpty()) {
                        elements.add(SpeechWithParts.construct(
                                title = tempElements["name"]!!,
                                goal = tempElements["goal"]!!,
                                takeaway = tempElements["takeaway"]!!,
                                duration = tempElements["duration"]!!.toInt(),
                                isArchived = tempElements["is_archived"]!!.toBoolean(),
                                parts = ArrayList<Part>().apply {
                                    // Parts are copied into a new list because tempParts is
                                    // cleared right after.
                                    this.addAll(tempParts)
                                }))

                        tempElements.clear()
                        tempParts.clear()
                    }
                }

                eventType = parser.next()
            }

            return elements
        }

        /**
         * Get HTML for content with applying style to WebView
         */
        fun getWebViewHtml(content: String, context: Context): String {
            // content is inserted without escaping, so any markup in it is rendered as HTML.
            return """
            <html>
                <head>
                    ${getWebViewStyle(context)}
                </head>
                <body>
                    $content
                </body>
            </html>
        """.trimIndent()
        }

        /**
         * Get hex color ready to mix in CSS `color` attr
         */
        fun getHexColor(colorId: Int, context: Context): String {
            // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six digits: a color int
            // of 0xFF0000FF becomes "#0000FF".
            return "#%06X".format(0xFFFFFF and ContextCompat.getColor(context, colorId))
        }

        /**
         * Get CSS to style webview
         */
        private fun getWebViewStyle(context: Context): String {
            // Colors are resolved from resources on every call, and the font loads through the
            // android_res URL from the app's font resources.
            return """
                <style type="text/css">
                    @font-face {
                        font-family: NunitoFont;
                        src: url("file:///android_res/font/nunito_light.ttf");
                    }
                    * {
                        font-family: NunitoFont;
                    }
                    body {
                        margin-top: 24px;
                        margin-bottom: 24px;
                    }
                    p, ul {
                        font-size: 18px;
                        color: ${getHexColor(R.color.colorPrimary, context)};
                    }
                    h3 {
                        font-size: 18px;
                        color: ${getHexColor(R.color.placeholderColor, context)};
                    }
                </style>
            """.trimIndent()
        }

        /**
         * Add action to RecyclerView which allows view to be hidden while user scroll recyclerview
         */
        fun setOnElementFadeRecyclerListener(view: View, recyclerView: RecyclerView, canBeDisplayed: () -> Boolean) {
            // Each call adds a new listener with its own animation flag, so listeners registered
            // for different views act independently.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                var animationInProgression: Boolean = false

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // While a fade runs, scroll events are ignored so hide and show never overlap;
                    // onAnimationEnd clears the flag.
                    if (animationInProgression) return

                    // Positive dy means the content moved up: the view fades to alpha 0 over 200
                    // ms and becomes GONE only at the end, so it keeps its space during the fade.
                    if (dy > 0 && view.visibility == View.VISIBLE) {
                        animationInProgression = true

                        view.animate()
                            .alpha(0f)
                            .setDuration(VERTICAL_FADE_DURATION)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    view.visibility = View.GONE
                                    animationInProgression = false
                                }
                            })

                        // With one value, ObjectAnimator goes from the current translationY to
                        // that value, so hiding ends at 30 and showing ends at -30 whatever the
                        // start.
                        val elementMove = ObjectAnimator.ofFloat(view, "translationY", VERTICAL_TRANSLATE).apply {
                            duration = VERTICAL_FADE_DURATION
                        }

                        elementMove.start()
                    } else if (dy < 0 && view.visibility != View.VISIBLE && canBeDisplayed()) {
                        animationInProgression = true

                        // Visibility is set before the fade so the view is drawn while its alpha
                        // rises from the value the hide left.
                        view.visibility = View.VISIBLE
                        view.animate()
                            .alpha(1f)
                            .setDuration(VERTICAL_FADE_DURATION)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    animationInProgression = false
                                }
                            })

                        val elementMove = ObjectAnimator.ofFloat(view, "translationY", -VERTICAL_TRANSLATE).apply {
                            duration = VERTICAL_FADE_DURATION
                        }

                        elementMove.start()
                    }
                }
            })
        }

        /**
         * Show confirmation dialog when user wants to leave with unsaved progress
         */
        fun onUserLeaveUnsavedProgress(activity: Activity, onBackPressed: () -> Unit) {
            val alert = AlertDialog.Builder(activity, R.style.Dialog)
            val view = LayoutInflater.from(activity).inflate(R.layout.confirm_leave_dialog, null)

            alert.setView(view)

            val dialog = alert.create()

            val confirmButton = view.findViewById<TextView>(R.id.confirm)
            val cancelButton = view.findViewById<TextView>(R.id.cancel)

            // Confirm runs onBackPressed before dismissing; cancel only dismisses and leaves the
            // activity as it is.
            confirmButton.setOnClickListener {
                onBackPressed()
                dialog.dismiss()
            }

            cancelButton.setOnClickListener { dialog.dismiss() }

            dialog.show()
        }

        /**
         * Create XML representation of selected speech
         */
        fun xmlSpeech(speech: SpeechWithParts): String {
            val serializer = Xml.newSerializer()
            val writer = StringWriter()

            serializer.setOutput(writer)
            // The text goes to a StringWriter, so UTF-8 appears only in the XML declaration.
            serializer.startDocument("UTF-8", false)

            // Tags use an empty namespace and a single speeches root, so the output is one
            // document with one speech.
            serializer.startTag("", "speeches")
            serializer.startTag("", "speech")

            serializer.startTag("", "name")
            // Null text fields are written as empty elements.
            serializer.text(speech.title ?: "")
            serializer.endTag("", "name")

            serializer.startTag("", "goal")
            serializer.text(speech.goal ?: "")
            serializer.endTag("", "goal")

            serializer.startTag("", "message")
            serializer.text(speech.takeaway ?: "")
            serializer.endTag("", "message")

            serializer.startTag("", "duration")
            // Through the string template a null duration becomes an empty element, not the text
            // null; the same holds for the numeric part fields below.
            serializer.text("${speech.duration ?: ""}")
            serializer.endTag("", "duration")

            serializer.startTag("", "is-archived")
            // isArchived is written with toString, which the reader turns back with toBoolean.
            serializer.text(speech.isArchived.toString())
            serializer.endTag("", "is-archived")

            serializer.startTag("", "parts")

            // Parts are written in list order; originalTitle goes to name, an element parseXMLPart
            // skips.
            for (part in speech.parts) {
                serializer.startTag("", "part")

                serializer.startTag("", "name")
                serializer.text(part.originalTitle ?: "")
                serializer.endTag("", "name")

                serializer.startTag("", "user-name")
                serializer.text(part.title ?: "")
                serializer.endTag("", "user-name")

                serializer.startTag("", "short-description")
                serializer.text(part.protoDescription ?: "")
                serializer.endTag("", "short-description")

                serializer.startTag("", "user-short-description")
                serializer.text(part.description ?: "")
                serializer.endTag("", "user-short-description")

                serializer.startTag("", "user-emoji")
                serializer.text(part.emoji ?: "")
                serializer.endTag("", "user-emoji")

                serializer.startTag("", "user-duration")
                serializer.text("${part.duration ?: ""}")
                serializer.endTag("", "user-duration")

                serializer.startTag("", "min-duration")
                serializer.text("${part.minDuration ?: ""}")
                serializer.endTag("", "min-duration")

                serializer.startTag("", "difficulty")
                serializer.text("${part.difficulty ?: ""}")
                serializer.endTag("", "difficulty")

                serializer.endTag("", "part")
            }

            serializer.endTag("", "parts")

            serializer.endTag("", "speech")
            serializer.endTag("", "speeches")

            serializer.endDocument()

            return writer.toString()
        }

        /**
         * Copy checklist zip from assets into files dir as "title.zip"
         * Get path to zip, and throw exception if anything goes wrong
         */
        fun createChecklistZip(context: Context, title: String): String {
            val stream = context.assets.open(CHECKLIST_ZIP_FILENAME)
            // The copy goes to the app's files directory under the given title used as-is, and
            // FileOutputStream replaces any file already there.
            val destination = "${context.filesDir.absolutePath}/$title.zip"
            val destinationStream = FileOutputStream(destination)

            copyFile(stream, destinationStream)

            stream.close()
            // Flushing before close writes out buffered bytes; errors from open, write or close
            // reach the caller.
            destinationStream.flush()
            destinationStream.close()

            return destination
        }

        /**
         * Copy source stream into destination stream
         */
        private fun copyFile(inputStream: InputStream, outputStream: OutputStream) {
            // Copies in 1024-byte chunks and writes only the bytes each read returned; read gives
            // -1 at end of stream, which ends the loop.
            val buffer = ByteArray(1024)
            var read = inputStream.read(buffer)
            while (read > 0) {
                outputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        }

        /**
         * Get built checklist.html representation based on selected speech
         */
        fun getChecklistHTML(context: Context, speech: SpeechWithParts): String {
            val writer = StringWriter()
            val stream = context.assets.open("stylesheet-checklist.xsl")
            // The stylesheet asset is compiled into a Transformer and applied to xmlSpeech's
            // output; transform failures are thrown to the caller.
            val transformer = TransformerFactory.newInstance().newTransformer(StreamSource(stream))
            val wrappedSpeech = StreamSource(StringReader(xmlSpeech(speech)))
            val result = StreamResult(writer)

            transformer.transform(wrappedSpeech, result)

            // writer.buffer holds everything the transform wrote.
            return writer.buffer.toString()
        }

        /*%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%*/
        /*                             DATA                          */
        /*%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%*/

        const val CHECKLIST_ZIP_FILENAME: String = "checklist.zip"
        /**
         * Milliseconds, used for both the alpha fade and the translation in
         * setOnElementFadeRecyclerListener.
         */
        const val VERTICAL_FADE_DURATION: Long = 200
        /**
         * Pixels of vertical movement: hiding targets translationY 30 and showing targets -30.
         */
        const val VERTICAL_TRANSLATE: Float = 30f

    }
}
