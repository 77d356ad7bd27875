/*
 * Demo screen for the scored video quiz base activity: when the activity is created, it parses an
 * embedded JSON quiz into a VideoQuiz with GsonHelper and passes it to loadQuiz. Everything after
 * that runs in the base class, which calls back into the overrides here. Each override ignores its
 * arguments, and the two Boolean callbacks always return false.
 */
package com.dratetia.altair.sdk.mmi

import android.os.Bundle
import com.dratetia.altair.mmi.sdk.interactives.CiteScoredVideoQuizActivity
import com.dratetia.altair.mmi.sdk.json.GsonHelper
import com.dratetia.aquila.quiz.video.data.VideoQuiz

class DemoScoredVideoQuizActivity : CiteScoredVideoQuizActivity() {

    /**
     * Inline quiz with five single-choice questions (maxChoices 1), holding 3, 2, 3, 3 and 4
     * choices. They sit at timecodes 1000, 10000, 10000, 153000 and 154000, so two questions share
     * one timecode and the last two are 1000 apart. A video block follows, with a transcript,
     * caption and thumbnail. Some choice text contains escaped strong and sup tags and an escaped
     * ampersand, which exercises rich-text rendering.
     */
    private var quizJson = "{\"id\":\"urn:example:manifestation:62dc74b4-09b1-47ab-92fe-f8c00435f947\",\"interactions\":[{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"\\u003cstrong\\u003eProc\\u003c/strong\\u003erastination \\u0026 Effe\\u003csup\\u003ecti\\u003c/sup\\u003eve time management\",\"type\":\"text\"}],\"id\":\"mcq1_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Technological interconnectedness\",\"type\":\"text\"}],\"id\":\"mcq1_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Social engagements\",\"type\":\"text\"}],\"id\":\"mcq1_choice_3\",\"likertScore\":0}],\"id\":\"mcq1\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"One of the biggest failings of college students (and many others) is managing the time for all the tasks involved.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":1000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Single Task\",\"type\":\"text\"}],\"id\":\"mcq2_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Multi Task\",\"type\":\"text\"}],\"id\":\"mcq2_choice_2\",\"likertScore\":0}],\"id\":\"mcq2\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"The humans minds are not meant to \",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":10000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Perspective\",\"type\":\"text\"}],\"id\":\"mcq3_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Language\",\"type\":\"text\"}],\"id\":\"mcq3_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"values\",\"type\":\"text\"}],\"id\":\"mcq3_choice_3\",\"likertScore\":0}],\"id\":\"mcq3\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"In Sociological terms, people\\u0027s ideas of what is valuable in life are their ________.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":10000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Formation of rules\",\"type\":\"text\"}],\"id\":\"mcq4_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"evolutionary growth\",\"type\":\"text\"}],\"id\":\"mcq4_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"begin with others\",\"type\":\"text\"}],\"id\":\"mcq4_choice_3\",\"likertScore\":0}],\"id\":\"mcq4\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"The word sociology combines the Greek word logs, meaning - study of, with the latin word socius , meaning ________.\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":153000},{\"interaction\":{\"choices\":[{\"content\":[{\"likertScore\":0,\"text\":\"Tasks takes longer\",\"type\":\"text\"}],\"id\":\"mcq5_choice_1\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Mistakes increase\",\"type\":\"text\"}],\"id\":\"mcq5_choice_2\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Stress levels increase\",\"type\":\"text\"}],\"id\":\"mcq5_choice_3\",\"likertScore\":0},{\"content\":[{\"likertScore\":0,\"text\":\"Managing Time better\",\"type\":\"text\"}],\"id\":\"mcq5_choice_4\",\"likertScore\":0}],\"id\":\"mcq5\",\"maxChoices\":1,\"prompt\":{\"content\":[{\"likertScore\":0,\"text\":\"When you think you are multitasking, what you are really doing is switchtasking \u00e2\u20ac\u201d switching back and forth rapidly between two or more tasks.  The consequences of multitasking are -\",\"type\":\"text\"}],\"likertScore\":0},\"type\":\"multipleChoiceQuestion\"},\"timecode\":154000}],\"title\":\"Multi Choice Quiz - Edge case scenarios\",\"video\":{\"description\":\"presentation\",\"duration\":0,\"endTime\":0,\"resolution\":\"720p\",\"startTime\":0,\"transcript\":[{\"id\":\"urn:example:text:0166E52D-5ABA-4341-999F-C3ACE48CF27B\",\"lang\":\"en\",\"src\":\"/4PVRSAt5J1rTQTm.vtt\",\"type\":\"transcript\"}],\"caption\":[{\"likertScore\":0,\"text\":\"Dr Jordan Lee describes how to manage time in a word full of distractions\",\"type\":\"text\"}],\"credits\":\"Northwind Inc.\",\"thumbnail\":{\"height\":300,\"id\":\"urn:example:image:6245D363-BD78-400E-A29E-D3743D8C0BF7\",\"src\":\"//media.example/assets/_pmd.true/hZjJpMwtrENDO2_Y_4PVRSAt5J1rTQTm?mimeType\\u003djpg\",\"type\":\"image\",\"width\":400},\"alt\":\"Managing Time\",\"height\":0,\"id\":\"urn:example:video:308FD66F-9A64-4018-8B0D-6CDF2C2F35D5\",\"src\":\"http://media.example/assets/_pmd.true/hZjJpMwtrENDO2_Y_4PVRSAt5J1rTQTm\",\"title\":\"Managing Time\",\"type\":\"video\",\"width\":0}}"

    /**
     * super.onCreate has to run first, as Android requires. savedInstanceState is only forwarded
     * to it, so the quiz is parsed and loaded again on every creation, including recreation after
     * a configuration change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Parsing runs on the main thread inside onCreate, so the size of the string adds directly
        // to start-up time.
        val quiz = GsonHelper.fromJson<VideoQuiz>(quizJson, VideoQuiz::class.java)

        // loadQuiz gets the parsed object only after super.onCreate has returned, so the base
        // activity's own setup has already run.
        loadQuiz(quiz)
    }

    /**
     * Returns false for every question and answer set, including a null answerIds, without reading
     * either argument.
     */
    override fun onAnswerSubmitted(questionId: String, answerIds: Set<String>?): Boolean {
        return false
    }

    /**
     * Left empty, as are the other callbacks without a return value below; the demo does nothing
     * when these events happen.
     */
    override fun onContinue(completedQuiz: Boolean) {
    }

    /**
     * A Throwable passed here, possibly null, is neither logged nor rethrown, so errors from the
     * base class go unseen.
     */
    override fun onError(error: Throwable?) {
    }

    override fun onQuestionChanged(questionNumber: Int, questionId: String) {
    }

    override fun onQuestionShown(questionId: String) {
    }

    /**
     * Returns false whether answers is null, empty or filled; the map is never read.
     */
    override fun onQuizCompleted(answers: Map<String, Set<String>>?): Boolean {
        return false
    }

    override fun onTryAgain() {
    }

    override fun onPlayerAction(questionId: String, timeposition: Int) {
    }
}
