/*
 * Shows one multiple-choice question by hosting an McqCardView and relaying its events to the
 * inherited listener. newInstance packs the Content and the last-question flag into the arguments
 * bundle. onViewCreated unpacks them and registers this fragment as the card's submission
 * listener. onViewStateRestored runs afterwards and binds the content to the card. Each relay uses
 * ?., so events are dropped while the listener is null.
 */
package com.dratetia.aquila.quiz.mcq.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.BaseQuizFragment
import com.dratetia.aquila.quiz.mcq.data.Content
import com.dratetia.aquila.quiz.mcq.ui.widget.McqCardView

class McqCardFragment : BaseQuizFragment(), McqCardView.SubmissionListener {

  private var isLastQuestion: Boolean = false
  private var cachedViews = HashMap<Any, Any>()
  private lateinit var mcqCardView: McqCardView
  private lateinit var content: Content

  override fun onNextClicked(questionId: String) {
    listener?.onContentReady(questionId)
  }

  override fun onAttemptSubmitted(questionId: String, choiceId: String, isCorrect: Boolean, attemptCount: Int) {
    // attemptCount is not forwarded; only the question, choice and correctness reach
    // onOptionSelected.
    listener?.onOptionSelected(questionId, choiceId, isCorrect)
  }

  override fun onChoiceChanged(questionId: String, choiceId: String, isCorrect: Boolean) {
    listener?.onAnswerSelected(questionId, choiceId, isCorrect)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_mcq_question, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    arguments?.let {
      // The !! throws if the bundle has no content, so the fragment must come from newInstance;
      // with null arguments content stays unset and the later bindContent call throws instead.
      content = it.getParcelable<Content>(contentArgKey)!!
      isLastQuestion = it.getBoolean(lastQuestionArgKey)
    }
    mcqCardView = view.findViewById(R.id.question_card) as McqCardView

    mcqCardView.setSubmissionListener(this)

  }

  /**
   * This runs after onViewCreated, so content and mcqCardView are set, and after the framework
   * restores the saved view state.
   */
  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    mcqCardView.bindContent(content, isLastQuestion)
  }

  fun clearCachedViews() {
    cachedViews.clear()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCachedViews()
  }

  companion object {
    private val contentArgKey = "mcqCardFragment.mcqContent"
    private val lastQuestionArgKey = "mcqCardFragment.isLastQuestion"

    @JvmStatic
    fun newInstance(content: Content, isLastQuestion: Boolean): McqCardFragment {

      val f = McqCardFragment()

      val args = Bundle()
      args.putParcelable(contentArgKey, content)
      args.putBoolean(lastQuestionArgKey, isLastQuestion)
      f.arguments = args

      return f
    }
  }
}
