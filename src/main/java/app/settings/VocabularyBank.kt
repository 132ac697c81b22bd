/*
 * Hands out English vocabulary entries one at a time for a level-based practice feature. Six
 * hand-written lists are merged once into `all`. `next` reads the saved level, hard share, known
 * words and review words from Prefs. It then either returns a due review entry or asks
 * `nextFromQueue` for an entry of level 3 or 2. `nextFromQueue` keeps one shuffled queue per level
 * in the shared `queues` map, drains it from the end across calls and refills it only when it is
 * empty, so queued entries do not repeat within one shuffle. `pickCount` is the only other shared
 * state; both live as long as the object, because nothing here saves them.
 */
package app.settings

import android.content.Context

/**
 * Built-in English vocabulary bank with Polish hints and example sentences.
 * Entries are drawn per level (2 or 3) from shuffled queues; words the user
 * already knows are skipped, and review words come back every third pick.
 */
object VocabularyBank {

  val adjectives = listOf(
    WordEntry("relentless", "nieust\u0119pliwy, bezlitosny",
      "She was relentless about finishing the project."),
    WordEntry("blunt", "bezpo\u015bredni, m\u00f3wi\u0105cy prosto z mostu",
      "Let me be blunt: this won't work."),
    WordEntry("thorough", "dok\u0142adny, gruntowny", "He did a thorough review of the numbers."),
    WordEntry("compelling", "przekonuj\u0105cy, wci\u0105gaj\u0105cy", "That's a compelling argument."),
    WordEntry("mundane", "przyziemny, nudny", "Most of the work is mundane."),
    WordEntry("deliberate", "celowy, rozwa\u017cny", "That was a deliberate choice."),
    WordEntry("overwhelming", "przyt\u0142aczaj\u0105cy", "The response was overwhelming."),
    WordEntry("subtle", "subtelny, ledwo zauwa\u017calny", "There's a subtle difference here."),
    WordEntry("consistent", "konsekwentny, sp\u00f3jny", "Be consistent, not perfect."),
    WordEntry("reluctant", "niech\u0119tny", "She was reluctant to agree."),
    WordEntry("ambiguous", "niejednoznaczny", "The wording is ambiguous."),
    WordEntry("shallow", "p\u0142ytki", "It's a shallow understanding of the topic."),
    WordEntry("resilient", "odporny, spr\u0119\u017cysty", "Small teams are surprisingly resilient."),
    WordEntry("bold", "\u015bmia\u0142y, odwa\u017cny", "That's a bold claim."),
    WordEntry("straightforward", "prosty, bezproblemowy", "The setup is straightforward."),
    WordEntry("tedious", "\u017cmudny, m\u0119cz\u0105cy", "Editing videos is tedious work."),
    WordEntry("substantial", "znaczny, poka\u017any", "That's a substantial improvement."),
    WordEntry("negligible", "pomijalny", "The cost is negligible."),
    WordEntry("underlying", "le\u017c\u0105cy u podstaw", "We never fixed the underlying issue."),
    WordEntry("counterintuitive", "wbrew intuicji", "The result is counterintuitive."),
    WordEntry("plausible", "prawdopodobny, wiarygodny", "That sounds plausible."),
    WordEntry("arbitrary", "przypadkowy, ustalony bez powodu", "The deadline feels arbitrary."),
    WordEntry("redundant", "zb\u0119dny, nadmiarowy", "Half the code is redundant."),
    WordEntry("robust", "solidny, odporny", "We need a more robust solution."),
    WordEntry("cumbersome", "niepor\u0119czny, uci\u0105\u017cliwy", "The interface is cumbersome."),
    WordEntry("seamless", "p\u0142ynny, bezszwowy", "The transition was seamless."),
    WordEntry("viable", "wykonalny, op\u0142acalny", "Is that a viable business?"),
    WordEntry("scarce", "rzadki, deficytowy", "Attention is scarce."),
    WordEntry("abundant", "obfity, w nadmiarze", "Information is abundant, focus isn't."),
    WordEntry("deceptive", "zwodniczy, myl\u0105cy", "The numbers are deceptive."),
    WordEntry("candid", "szczery, otwarty", "Let's have a candid conversation."),
    WordEntry("blatant", "ra\u017c\u0105cy, bezczelny", "That's a blatant lie."),
    WordEntry("inevitable", "nieunikniony", "A setback like this was inevitable."),
    WordEntry("crucial", "kluczowy", "The first hour is crucial."),
    WordEntry("marginal", "nieznaczny, marginalny", "The gain was marginal."),
    WordEntry("versatile", "wszechstronny", "He's a versatile editor."),
    WordEntry("meticulous", "skrupulatny", "She's meticulous about details."),
    WordEntry("sloppy", "niechlujny", "That's sloppy work."),
    WordEntry("coherent", "sp\u00f3jny, trzymaj\u0105cy si\u0119 kupy", "Make the story coherent."),
    WordEntry("vague", "mglisty, nieprecyzyjny", "Your plan is too vague."),
    WordEntry("rigorous", "rygorystyczny, wymagaj\u0105cy", "They run rigorous tests."),
    WordEntry("lenient", "pob\u0142a\u017cliwy", "Don't be lenient with yourself."),
    WordEntry("stubborn", "uparty", "He's stubborn about the design."),
    WordEntry("humble", "skromny, pokorny", "Stay humble after a win."),
    WordEntry("arrogant", "arogancki", "Confidence is fine, arrogant isn't."),
    WordEntry("modest", "umiarkowany, skromny", "A modest improvement, but real."),
    WordEntry("brutal", "brutalny, bezlitosny", "The feedback was brutal but fair."),
    WordEntry("fragile", "kruchy", "Motivation is fragile, habits aren't."),
    WordEntry("sustainable", "do utrzymania na d\u0142u\u017csz\u0105 met\u0119",
      "Is this pace sustainable?"),
    WordEntry("intimidating", "onie\u015bmielaj\u0105cy", "The blank page is intimidating."),
    WordEntry("tempting", "kusz\u0105cy", "It's tempting to check the phone."),
    WordEntry("addictive", "uzale\u017cniaj\u0105cy", "Short videos are addictive by design."),
    WordEntry("worthwhile", "wart zachodu", "It's a worthwhile trade."),
    WordEntry("obsolete", "przestarza\u0142y", "That method is obsolete."),
    WordEntry("intricate", "zawi\u0142y, misterny", "It's an intricate system."),
    WordEntry("blurry", "rozmyty, niewyra\u017any", "My priorities got blurry."),
    WordEntry("relevant", "istotny, na temat", "Keep it relevant to the goal."),
    WordEntry("obscure", "ma\u0142o znany, niejasny", "It's an obscure feature."),
    WordEntry("prominent", "wyr\u00f3\u017cniaj\u0105cy si\u0119, znany",
      "Put the CTA in a prominent spot."),
    WordEntry("subsequent", "kolejny, nast\u0119puj\u0105cy po", "The subsequent weeks were easier."),
    WordEntry("adjacent", "s\u0105siaduj\u0105cy, przyleg\u0142y", "That's an adjacent problem."),
    WordEntry("inherent", "nieod\u0142\u0105czny, wrodzony", "There's an inherent risk here."),
    WordEntry("explicit", "wyra\u017any, jasno powiedziany", "Make the rule explicit."),
    WordEntry("implicit", "domy\u015blny, niewypowiedziany", "The deal was implicit."),
    WordEntry("relentlessly", "bezlito\u015bnie, bez przerwy", "The app relentlessly pulls you back."),
    WordEntry("frantic", "gor\u0105czkowy, panikarski", "The morning was frantic."),
    WordEntry("effortless", "bezwysi\u0142kowy", "It only looks effortless."),
    WordEntry("daunting", "zniech\u0119caj\u0105cy ogromem", "The task list looks daunting."),
    WordEntry("murky", "m\u0119tny, niejasny", "The rules here are murky."),
    WordEntry("decisive", "zdecydowany, rozstrzygaj\u0105cy", "Be decisive, then adjust."),
    WordEntry("prudent", "roztropny", "It would be prudent to wait."),
    WordEntry("reckless", "lekkomy\u015blny", "That's a reckless decision."),
    WordEntry("mediocre", "przeci\u0119tny, mierny", "Mediocre work still costs time."),
    WordEntry("exhaustive", "wyczerpuj\u0105cy (kompletny)", "This isn't an exhaustive list."),
    WordEntry("scattered", "rozproszony", "My attention is scattered today."),
    WordEntry("bland", "md\u0142y, bez wyrazu", "The hook is bland."),
    WordEntry("crisp", "wyrazisty, zwi\u0119z\u0142y", "Keep the message crisp."),
    WordEntry("polished", "dopracowany", "The final cut looks polished."),
    WordEntry("raw", "surowy, nieobrobiony", "Post the raw version."),
    WordEntry("clunky", "toporny, niezgrabny", "The flow feels clunky."),
    WordEntry("intuitive", "intuicyjny", "The app should feel intuitive."),
    WordEntry("overrated", "przeceniany", "Motivation is overrated."),
    WordEntry("underrated", "niedoceniany", "Sleep is underrated."),
    WordEntry("indispensable", "niezb\u0119dny", "He's indispensable to the team."),
    WordEntry("feasible", "wykonalny", "Is that feasible by Friday?"),
    WordEntry("premature", "przedwczesny", "That's a premature conclusion."),
    WordEntry("legit", "prawdziwy, w porz\u0105dku (potocznie)", "That's a legit concern."),
  )

  /**
   * Joins `all` unchanged, right after the adjectives. Because distinctBy keeps the first
   * occurrence, a verb survives only if no adjective produced the same key, and a surviving verb
   * in turn shadows any later noun, phrasal verb, idiom or connective with that key. The exclude
   * check in nextFromQueue tests the en value for exact set membership. A multi-word entry
   * therefore counts as known only when that exact string is in the known set.
   */
  val verbs = listOf(
    WordEntry("leverage", "wykorzysta\u0107 (przewag\u0119)", "We can leverage what we already built."),
    WordEntry("hesitate", "waha\u0107 si\u0119", "Don't hesitate to ask."),
    WordEntry("assume", "zak\u0142ada\u0107", "Never assume they read the message."),
    WordEntry("acknowledge", "przyzna\u0107, uzna\u0107", "He acknowledged the mistake."),
    WordEntry("pursue", "d\u0105\u017cy\u0107 do, \u015bciga\u0107", "He decided to pursue it full-time."),
    WordEntry("diminish", "zmniejsza\u0107 (si\u0119)", "Returns diminish over time."),
    WordEntry("streamline", "usprawni\u0107, upro\u015bci\u0107", "Let's streamline the process."),
    WordEntry("mitigate", "\u0142agodzi\u0107, ogranicza\u0107", "This won't fix it, only mitigate it."),
    WordEntry("refine", "dopracowa\u0107", "Refine it after it works."),
    WordEntry("iterate", "poprawia\u0107 w k\u00f3\u0142ko, iterowa\u0107", "Ship, then iterate."),
    WordEntry("procrastinate", "odk\u0142ada\u0107 na p\u00f3\u017aniej",
      "I procrastinate when the task is vague."),
    WordEntry("commit to", "zobowi\u0105za\u0107 si\u0119 do", "Commit to one thing this week."),
    WordEntry("crave", "\u0142akn\u0105\u0107, mie\u0107 ochot\u0119", "Your brain craves novelty."),
    WordEntry("linger", "zostawa\u0107 d\u0142u\u017cej, utrzymywa\u0107 si\u0119",
      "The doubt lingered for weeks."),
    WordEntry("spot", "zauwa\u017cy\u0107, wypatrzy\u0107", "Good editors spot it instantly."),
    WordEntry("grasp", "poj\u0105\u0107, chwyci\u0107", "It took a while to grasp the idea."),
    WordEntry("tackle", "zmierzy\u0107 si\u0119 z, zabra\u0107 si\u0119 za",
      "Let's tackle the hardest part first."),
    WordEntry("endure", "znosi\u0107, wytrzyma\u0107", "You have to endure the boring part."),
    WordEntry("sustain", "utrzyma\u0107 (w czasie)", "Can you sustain this pace?"),
    WordEntry("overcome", "pokona\u0107, przezwyci\u0119\u017cy\u0107",
      "He overcame the habit in a month."),
    WordEntry("undermine", "podkopywa\u0107", "One late night undermines the whole week."),
    WordEntry("reinforce", "wzmacnia\u0107", "Every rep reinforces the habit."),
    WordEntry("postpone", "prze\u0142o\u017cy\u0107 na p\u00f3\u017aniej", "We postponed the launch."),
    WordEntry("prioritize", "ustawi\u0107 priorytety", "Prioritize the thing you're avoiding."),
    WordEntry("allocate", "przydzieli\u0107 (zasoby)", "Allocate two hours to it."),
    WordEntry("estimate", "oszacowa\u0107", "Estimate it, then double it."),
    WordEntry("anticipate", "przewidywa\u0107, spodziewa\u0107 si\u0119", "Anticipate the objection."),
    WordEntry("clarify", "wyja\u015bni\u0107, doprecyzowa\u0107", "Let me clarify what I meant."),
    WordEntry("emphasize", "podkre\u015bla\u0107", "I want to emphasize one thing."),
    WordEntry("justify", "uzasadni\u0107", "Can you justify the price?"),
    WordEntry("dismiss", "odrzuci\u0107, zby\u0107", "Don't dismiss it too fast."),
    WordEntry("evaluate", "oceni\u0107", "Evaluate it after 30 days."),
    WordEntry("adapt", "dostosowa\u0107 (si\u0119)", "Adapt the plan, not the goal."),
    WordEntry("resist", "opiera\u0107 si\u0119", "Resist the first impulse."),
    WordEntry("indulge", "pofolgowa\u0107 sobie", "He indulged for a whole evening."),
    WordEntry("neglect", "zaniedba\u0107", "I neglected the boring tasks."),
    WordEntry("restore", "przywr\u00f3ci\u0107", "Sleep restores your focus."),
    WordEntry("exceed", "przekroczy\u0107", "You exceeded the limit again."),
    WordEntry("compensate", "wynagrodzi\u0107, kompensowa\u0107", "Coffee doesn't compensate for sleep."),
    WordEntry("accumulate", "gromadzi\u0107 (si\u0119)", "Small wins accumulate."),
    WordEntry("deteriorate", "pogarsza\u0107 si\u0119", "His focus deteriorated after lunch."),
    WordEntry("outweigh", "przewa\u017ca\u0107 nad", "The cost outweighs the benefit."),
    WordEntry("acquire", "naby\u0107, zdoby\u0107", "You acquire skill by reps."),
    WordEntry("retain", "zatrzyma\u0107, utrzyma\u0107", "We retain half the customers."),
    WordEntry("distract", "rozprasza\u0107", "The phone distracts you by design."),
    WordEntry("suppress", "t\u0142umi\u0107", "Don't suppress it, redirect it."),
    WordEntry("trigger", "wywo\u0142ywa\u0107", "Boredom triggers the habit."),
    WordEntry("reveal", "ujawni\u0107", "The data revealed the problem."),
    WordEntry("conceal", "ukrywa\u0107", "He concealed how bad it was."),
    WordEntry("blame", "obwinia\u0107", "Don't blame the tool."),
    WordEntry("credit", "przypisywa\u0107 zas\u0142ug\u0119", "Credit the team, own the failure."),
    WordEntry("hinder", "utrudnia\u0107, hamowa\u0107", "Perfectionism hinders progress."),
    WordEntry("facilitate", "u\u0142atwia\u0107", "Good systems facilitate focus."),
    WordEntry("cease", "przesta\u0107, usta\u0107", "The excuses never cease."),
    WordEntry("halt", "zatrzyma\u0107", "We halted the rollout."),
    WordEntry("scale", "skalowa\u0107", "Can you scale this without hiring?"),
    WordEntry("validate", "zweryfikowa\u0107, potwierdzi\u0107", "Validate the idea before building."),
    WordEntry("replicate", "powt\u00f3rzy\u0107, odtworzy\u0107", "Can you replicate that result?"),
    WordEntry("compile", "zebra\u0107, skompilowa\u0107", "I compiled a list of hooks."),
    WordEntry("optimize", "optymalizowa\u0107", "Don't optimize what nobody uses."),
    WordEntry("execute", "wykona\u0107 (plan)", "Everyone plans, few execute."),
    WordEntry("delegate", "delegowa\u0107", "Delegate the parts you hate."),
    WordEntry("negotiate", "negocjowa\u0107", "He negotiated a better deal."),
    WordEntry("persuade", "przekona\u0107", "You can't persuade a bored brain."),
    WordEntry("convince", "przekona\u0107 (kogo\u015b do czego\u015b)", "Convince me in one sentence."),
    WordEntry("recall", "przypomnie\u0107 sobie", "I can't recall the exact number."),
    WordEntry("perceive", "postrzega\u0107", "How do clients perceive the price?"),
    WordEntry("interpret", "interpretowa\u0107", "Don't interpret silence as a no."),
    WordEntry("assess", "oceni\u0107, oszacowa\u0107", "Assess the risk before you commit."),
    WordEntry("monitor", "monitorowa\u0107", "Monitor it for a week."),
    WordEntry("enhance", "ulepszy\u0107, wzmocni\u0107", "Good lighting enhances everything."),
    WordEntry("simplify", "upro\u015bci\u0107", "Simplify before you scale."),
    WordEntry("abandon", "porzuci\u0107", "He abandoned the project in week two."),
    WordEntry("resume", "wznowi\u0107", "Resume where you left off."),
    WordEntry("withstand", "wytrzyma\u0107, znie\u015b\u0107", "The plan has to withstand a bad day."),
    WordEntry("comply", "stosowa\u0107 si\u0119 do", "Comply with your own rules first."),
    WordEntry("deviate", "odbiega\u0107, zboczy\u0107", "Don't deviate from the plan today."),
    WordEntry("reconsider", "przemy\u015ble\u0107 ponownie", "Reconsider it tomorrow, not now."),
    WordEntry("attribute", "przypisywa\u0107 (czemu\u015b)", "He attributes it to luck."),
    WordEntry("undertake", "podj\u0105\u0107 si\u0119", "She undertook the whole rewrite."),
    WordEntry("foster", "piel\u0119gnowa\u0107, sprzyja\u0107", "Silence fosters deep work."),
    WordEntry("erode", "erodowa\u0107, z\u017cera\u0107", "Notifications erode your attention."),
    WordEntry("disrupt", "zaburzy\u0107, zrewolucjonizowa\u0107", "One ping disrupts an hour."),
    WordEntry("outperform", "wypa\u015b\u0107 lepiej ni\u017c", "Consistency outperforms intensity."),
    WordEntry("reclaim", "odzyska\u0107", "Reclaim the first hour of the day."),
    WordEntry("squander", "roztrwoni\u0107", "Don't squander a clear morning."),
    WordEntry("refrain from", "powstrzyma\u0107 si\u0119 od", "Refrain from checking the numbers."),
    WordEntry("stem from", "wynika\u0107 z", "The habit stems from boredom."),
    WordEntry("boil down to", "sprowadza\u0107 si\u0119 do", "It boils down to one choice."),
  )

  /**
   * Third in the concatenation for `all`, added without going through derived. A noun is dropped
   * from `all` if an adjective or verb already produced the same key; otherwise it joins the pool
   * of whatever level WordEntry assigns it. Known and review matching is done on the en string,
   * not the key. If two surviving entries share an en value, marking one known hides both.
   */
  val nouns = listOf(
    WordEntry("bottleneck", "w\u0105skie gard\u0142o", "Distribution is the real bottleneck."),
    WordEntry("scrutiny", "wnikliwa kontrola", "The claim didn't survive scrutiny."),
    WordEntry("outcome", "wynik, rezultat", "The outcome was better than expected."),
    WordEntry("trade-off", "kompromis, co\u015b za co\u015b", "Every choice is a trade-off."),
    WordEntry("intent", "zamiar, intencja", "The intent matters more than the wording."),
    WordEntry("nuance", "niuans, odcie\u0144 znaczenia", "You're missing the nuance."),
    WordEntry("premise", "za\u0142o\u017cenie, przes\u0142anka", "The whole premise is wrong."),
    WordEntry("bias", "uprzedzenie, skrzywienie", "We all have a bias toward action."),
    WordEntry("cue", "sygna\u0142, wskaz\u00f3wka", "Take that as your cue to leave."),
    WordEntry("urge", "silna ch\u0119\u0107", "Resist the urge to check your phone."),
    WordEntry("distraction", "rozpraszacz", "Remove the distraction, not the willpower."),
    WordEntry("willpower", "si\u0142a woli", "Willpower runs out; systems don't."),
    WordEntry("momentum", "rozp\u0119d, impet", "Don't break the momentum."),
    WordEntry("setback", "pora\u017cka, krok wstecz", "Treat it as a setback, not the end."),
    WordEntry("breakthrough", "prze\u0142om", "That call was a breakthrough."),
    WordEntry("scope", "zakres", "Keep the scope small."),
    WordEntry("draft", "szkic, wersja robocza", "Send me the first draft."),
    WordEntry("outline", "zarys, konspekt", "Write the outline before the script."),
    WordEntry("insight", "wgl\u0105d, cenne spostrze\u017cenie", "That's a real insight."),
    WordEntry("takeaway", "wniosek, to co zostaje", "What's your main takeaway?"),
    WordEntry("leap", "skok", "It's a big leap from idea to product."),
    WordEntry("threshold", "pr\u00f3g", "Set a threshold and stick to it."),
    WordEntry("edge case", "przypadek brzegowy", "That's an edge case, ignore it for now."),
    WordEntry("workaround", "obej\u015bcie problemu", "It's a workaround, not a fix."),
    WordEntry("hype", "szum, nakr\u0119canie", "Ignore the hype, look at the numbers."),
    WordEntry("backlash", "gwa\u0142towna negatywna reakcja", "The post caused a backlash."),
    WordEntry("upside", "zaleta, potencja\u0142 zysku", "The upside is huge."),
    WordEntry("downside", "wada, minus", "The downside is the time it takes."),
    WordEntry("odds", "szanse (na co\u015b)", "The odds are against you."),
    WordEntry("stakes", "stawka", "The stakes are higher now."),
    WordEntry("glimpse", "przelotne spojrzenie", "I caught a glimpse of it."),
    WordEntry("relapse", "nawr\u00f3t", "One relapse doesn't erase the progress."),
    WordEntry("leverage", "d\u017awignia, przewaga", "Time is your biggest leverage."),
    WordEntry("hindsight", "m\u0105dro\u015b\u0107 po fakcie", "In hindsight, it was obvious."),
    WordEntry("foresight", "przewidywanie, dalekowzroczno\u015b\u0107", "That took real foresight."),
    WordEntry("mindset", "nastawienie", "It's a mindset problem, not a tool problem."),
    WordEntry("discipline", "dyscyplina", "Discipline beats mood."),
    WordEntry("consistency", "regularno\u015b\u0107", "Consistency is the whole trick."),
    WordEntry("burnout", "wypalenie", "That pace ends in burnout."),
    WordEntry("fatigue", "zm\u0119czenie", "Decision fatigue is real."),
    WordEntry("clarity", "jasno\u015b\u0107", "Clarity beats motivation."),
    WordEntry("friction", "op\u00f3r, tarcie", "Add friction to bad habits."),
    WordEntry("leverage point", "punkt zaczepienia", "Find the leverage point."),
    WordEntry("bandwidth", "przepustowo\u015b\u0107 (czasu, uwagi)", "I don't have the bandwidth today."),
    WordEntry("scope creep", "rozrastanie si\u0119 zakresu", "Scope creep killed the deadline."),
    WordEntry("milestone", "kamie\u0144 milowy", "Set a milestone for Friday."),
    WordEntry("benchmark", "punkt odniesienia", "Use last month as a benchmark."),
    WordEntry("metric", "wska\u017anik", "Pick one metric that matters."),
    WordEntry("assumption", "za\u0142o\u017cenie", "List your assumptions first."),
    WordEntry("constraint", "ograniczenie", "Constraints make you creative."),
    WordEntry("leeway", "margines swobody", "Give yourself some leeway."),
    WordEntry("obstacle", "przeszkoda", "The obstacle is the schedule."),
    WordEntry("incentive", "zach\u0119ta, bodziec", "The incentive is wrong here."),
    WordEntry("outreach", "docieranie do ludzi", "Cold outreach still works."),
    WordEntry("pitch", "prezentacja oferty", "Keep the pitch under two minutes."),
    WordEntry("churn", "odp\u0142yw klient\u00f3w", "High churn kills the business."),
    WordEntry("retention", "utrzymanie klient\u00f3w", "Retention beats acquisition."),
    WordEntry("bottom line", "sedno, wynik finansowy", "The bottom line is: it works."),
    WordEntry("leverage time", "wykorzysta\u0107 czas", "Leverage the waiting time."),
    WordEntry("track record", "dorobek, historia wynik\u00f3w", "He has a solid track record."),
    WordEntry("turnaround", "zwrot, poprawa", "That was a fast turnaround."),
    WordEntry("backlog", "zaleg\u0142o\u015bci, kolejka zada\u0144", "The backlog keeps growing."),
    WordEntry("deadline", "termin ostateczny", "The deadline is not negotiable."),
    WordEntry("workload", "obci\u0105\u017cenie prac\u0105", "Cut the workload, not the sleep."),
    WordEntry("shortcut", "skr\u00f3t, droga na skr\u00f3ty", "There's no shortcut here."),
    WordEntry("habit loop", "p\u0119tla nawyku", "Break the habit loop at the cue."),
    WordEntry("attention span", "zdolno\u015b\u0107 skupienia",
      "Short videos shrink your attention span."),
    WordEntry("self-control", "samokontrola", "Self-control is a limited resource."),
    WordEntry("accountability", "odpowiedzialno\u015b\u0107 przed kim\u015b",
      "Accountability changes behaviour."),
    WordEntry("commitment", "zobowi\u0105zanie", "Make one real commitment."),
    WordEntry("resolve", "determinacja", "Your resolve fades by evening."),
    WordEntry("temptation", "pokusa", "Remove the temptation from sight."),
    WordEntry("impulse", "impuls, odruch", "You came here on impulse."),
    WordEntry("routine", "rutyna, sta\u0142y porz\u0105dek", "Build a routine you can keep."),
    WordEntry("reward", "nagroda", "Delay the reward by ten minutes."),
    WordEntry("regret", "\u017cal", "Regret costs more than effort."),
    WordEntry("excuse", "wym\u00f3wka", "That's an excuse, not a reason."),
    WordEntry("effort", "wysi\u0142ek", "Effort compounds quietly."),
    WordEntry("progress", "post\u0119p", "Progress is boring on most days."),
    WordEntry("pattern", "wzorzec, schemat", "You know this pattern."),
    WordEntry("leverage effect", "efekt d\u017awigni", "Small habits have a leverage effect."),
  )

  /**
   * Last list that enters `all` as written; the two lists after it are mapped through
   * WordEntry.derived first. Entries reach a queue only after de-duplication, so a phrase whose
   * key already appeared in an earlier list is never drawn from this list's copy.
   */
  val phrasalVerbs = listOf(
    WordEntry("follow through", "doprowadzi\u0107 do ko\u0144ca",
      "Ideas are easy; follow through is hard."),
    WordEntry("figure out", "rozgry\u017a\u0107, zorientowa\u0107 si\u0119",
      "I'll figure it out tomorrow."),
    WordEntry("stand out", "wyr\u00f3\u017cnia\u0107 si\u0119", "You need to stand out, not fit in."),
    WordEntry("keep up with", "nad\u0105\u017ca\u0107 za", "It's hard to keep up with the changes."),
    WordEntry("catch up", "nadrobi\u0107 zaleg\u0142o\u015bci", "I need to catch up on emails."),
    WordEntry("wrap up", "ko\u0144czy\u0107, podsumowa\u0107", "Let's wrap up in five minutes."),
    WordEntry("cutting corners", "i\u015b\u0107 na skr\u00f3ty", "They're cutting corners again."),
    WordEntry("put off", "odk\u0142ada\u0107", "Stop putting off the hard call."),
    WordEntry("take on", "podj\u0105\u0107 si\u0119 (zadania)", "Don't take on more this week."),
    WordEntry("give in", "ulec, podda\u0107 si\u0119", "I gave in after two minutes."),
    WordEntry("give up", "podda\u0107 si\u0119", "Most people give up right before it works."),
    WordEntry("back down", "wycofa\u0107 si\u0119", "He backed down from the deal."),
    WordEntry("hold back", "powstrzymywa\u0107 (si\u0119)", "Something is holding you back."),
    WordEntry("push through", "prze\u0107 naprz\u00f3d mimo trudno\u015bci",
      "Push through the boring middle."),
    WordEntry("burn out", "wypali\u0107 si\u0119", "You'll burn out at this pace."),
    WordEntry("show up", "pojawi\u0107 si\u0119, stawi\u0107 si\u0119",
      "Just show up, even at 60 percent."),
    WordEntry("stick to", "trzyma\u0107 si\u0119 (planu)", "Stick to the plan for one week."),
    WordEntry("stick with it", "wytrwa\u0107 przy czym\u015b", "Stick with it for 30 days."),
    WordEntry("start over", "zacz\u0105\u0107 od nowa", "Don't start over, just continue."),
    WordEntry("get around to", "zabra\u0107 si\u0119 wreszcie za", "I never got around to it."),
    WordEntry("run out of", "sko\u0144czy\u0107 si\u0119 (zapas)", "You run out of willpower, not time."),
    WordEntry("come up with", "wymy\u015bli\u0107", "Come up with three hooks."),
    WordEntry("look into", "zbada\u0107, przyjrze\u0107 si\u0119", "I'll look into it tonight."),
    WordEntry("point out", "zwr\u00f3ci\u0107 uwag\u0119 na", "She pointed out the flaw."),
    WordEntry("carry out", "przeprowadzi\u0107", "We carried out the test."),
    WordEntry("bring up", "poruszy\u0107 (temat)", "He brought it up again."),
    WordEntry("call off", "odwo\u0142a\u0107", "They called off the meeting."),
    WordEntry("turn down", "odrzuci\u0107 (ofert\u0119)", "He turned down the offer."),
    WordEntry("turn out", "okaza\u0107 si\u0119", "It turned out fine."),
    WordEntry("work out", "wypali\u0107, uda\u0107 si\u0119", "It worked out better than planned."),
    WordEntry("sort out", "uporz\u0105dkowa\u0107, ogarn\u0105\u0107", "Sort out the schedule first."),
    WordEntry("rule out", "wykluczy\u0107", "We can rule that out."),
    WordEntry("set aside", "od\u0142o\u017cy\u0107 (czas, pieni\u0105dze)", "Set aside two hours."),
    WordEntry("cut down on", "ograniczy\u0107", "Cut down on evening scrolling."),
    WordEntry("cut out", "wyci\u0105\u0107, wyeliminowa\u0107", "Cut out the noise."),
    WordEntry("get through", "przebrn\u0105\u0107 przez", "Get through the first ten minutes."),
    WordEntry("go over", "przejrze\u0107, om\u00f3wi\u0107", "Go over the numbers again."),
    WordEntry("go through", "przechodzi\u0107 przez (trudne)", "Everyone goes through this phase."),
    WordEntry("hold off", "wstrzyma\u0107 si\u0119", "Hold off until Monday."),
    WordEntry("keep at it", "nie odpuszcza\u0107", "Keep at it for another week."),
    WordEntry("lay out", "rozplanowa\u0107, przedstawi\u0107", "Lay out the steps clearly."),
    WordEntry("map out", "rozrysowa\u0107 plan", "Map out the week on Sunday."),
    WordEntry("narrow down", "zaw\u0119zi\u0107", "Narrow it down to one option."),
    WordEntry("pull off", "zdo\u0142a\u0107 co\u015b zrobi\u0107", "He pulled it off in a day."),
    WordEntry("settle for", "zadowoli\u0107 si\u0119 (czym\u015b gorszym)", "Don't settle for mediocre."),
    WordEntry("shut down", "zamkn\u0105\u0107, wy\u0142\u0105czy\u0107", "Shut down the laptop at ten."),
    WordEntry("step back", "zrobi\u0107 krok w ty\u0142", "Step back and look at the whole thing."),
    WordEntry("take over", "przej\u0105\u0107", "The habit took over the evening."),
    WordEntry("throw away", "zmarnowa\u0107, wyrzuci\u0107", "You threw away a good morning."),
    WordEntry("wear off", "przesta\u0107 dzia\u0142a\u0107, min\u0105\u0107",
      "The excitement wears off fast."),
    WordEntry("pile up", "pi\u0119trzy\u0107 si\u0119", "The tasks pile up quietly."),
    WordEntry("slack off", "obija\u0107 si\u0119", "I slacked off all afternoon."),
    WordEntry("zone out", "wy\u0142\u0105czy\u0107 si\u0119, odp\u0142yn\u0105\u0107",
      "I zoned out for twenty minutes."),
    WordEntry("snap out of it", "otrz\u0105sn\u0105\u0107 si\u0119", "Snap out of it and start."),
    WordEntry("hold up", "wytrzyma\u0107, sprawdzi\u0107 si\u0119", "Does the argument hold up?"),
    WordEntry("weigh in", "zabra\u0107 g\u0142os", "He weighed in with a better idea."),
    WordEntry("brush off", "zby\u0107, zignorowa\u0107", "Don't brush off the feedback."),
    WordEntry("live up to", "sprosta\u0107 (oczekiwaniom)", "Live up to your own standard."),
    WordEntry("get away with", "uj\u015b\u0107 na sucho", "You won't get away with it twice."),
    WordEntry("make up for", "wynagrodzi\u0107, nadrobi\u0107",
      "One good day can't make up for a lost week."),
  )

  /**
   * The draw does not use this list directly. `all` maps every idiom through WordEntry.derived
   * before de-duplicating, so what nextFromQueue and the review path return for an idiom is
   * whatever derived produced for it. The raw list itself stays public and read-only for any
   * caller that reads it.
   */
  val idioms = listOf(
    WordEntry("rule of thumb", "praktyczna zasada", "As a rule of thumb, keep it short."),
    WordEntry("ballpark", "orientacyjnie, z grubsza", "Give me a ballpark number."),
    WordEntry("nail it", "trafi\u0107 w punkt, zrobi\u0107 idealnie", "You nailed that hook."),
    WordEntry("worth it", "wart zachodu", "The extra hour was worth it."),
    WordEntry("dopamine hit", "zastrzyk dopaminy", "Each swipe is a small dopamine hit."),
    WordEntry("deliberate practice", "\u015bwiadoma praktyka", "Deliberate practice beats raw hours."),
    WordEntry("low-hanging fruit", "naj\u0142atwiejsze zdobycze", "Start with the low-hanging fruit."),
    WordEntry("the big picture", "szerszy obraz", "Zoom out to the big picture."),
    WordEntry("bite the bullet", "zacisn\u0105\u0107 z\u0119by", "Bite the bullet and send it."),
    WordEntry("call it a day", "zako\u0144czy\u0107 na dzi\u015b", "Let's call it a day."),
    WordEntry("cut to the chase", "przej\u015b\u0107 do sedna", "Cut to the chase."),
    WordEntry("on the fence", "niezdecydowany", "I'm still on the fence about it."),
    WordEntry("in the long run", "na d\u0142u\u017csz\u0105 met\u0119", "In the long run it pays off."),
    WordEntry("out of the blue", "znienacka", "He called out of the blue."),
    WordEntry("a wake-up call", "sygna\u0142 ostrzegawczy", "That report was a wake-up call."),
    WordEntry("a game changer", "prze\u0142omowa rzecz", "That habit was a game changer."),
    WordEntry("second nature", "druga natura", "After a month it's second nature."),
    WordEntry("a slippery slope", "r\u00f3wnia pochy\u0142a", "One video is a slippery slope."),
    WordEntry("bare minimum", "absolutne minimum", "Do the bare minimum, but do it daily."),
    WordEntry("burning the candle at both ends", "zarywa\u0107 z obu stron",
      "You're burning the candle at both ends."),
    WordEntry("get the ball rolling", "ruszy\u0107 z miejsca", "Let's get the ball rolling."),
    WordEntry("hit a wall", "trafi\u0107 na \u015bcian\u0119", "I hit a wall around three."),
    WordEntry("keep it in check", "trzyma\u0107 w ryzach", "Keep the habit in check."),
    WordEntry("miss the point", "nie zrozumie\u0107 sedna", "You're missing the point."),
    WordEntry("no strings attached", "bez zobowi\u0105za\u0144", "It's free, no strings attached."),
    WordEntry("off the top of my head", "tak z g\u0142owy", "Off the top of my head, maybe ten."),
    WordEntry("on second thought", "po namy\u015ble", "On second thought, let's wait."),
    WordEntry("play it safe", "dzia\u0142a\u0107 ostro\u017cnie", "Don't always play it safe."),
    WordEntry("take it with a grain of salt", "bra\u0107 z przymru\u017ceniem oka",
      "Take that stat with a grain of salt."),
    WordEntry("the last straw", "kropla, kt\u00f3ra przela\u0142a czar\u0119", "That was the last straw."),
    WordEntry("up in the air", "niepewne, wisz\u0105ce w powietrzu", "The date is still up in the air."),
    WordEntry("wishful thinking", "pobo\u017cne \u017cyczenia", "That's just wishful thinking."),
    WordEntry("worth a shot", "warto spr\u00f3bowa\u0107", "It's worth a shot."),
    WordEntry("hands down", "bezdyskusyjnie", "That's hands down the best version."),
    WordEntry("across the board", "w ka\u017cdym obszarze", "Results improved across the board."),
    WordEntry("by and large", "og\u00f3lnie rzecz bior\u0105c", "By and large, it works."),
    WordEntry("for the time being", "na razie", "For the time being, keep it simple."),
    WordEntry("in a nutshell", "w skr\u00f3cie", "In a nutshell: start earlier."),
    WordEntry("at stake", "w grze, na szali", "There's a lot at stake."),
    WordEntry("under the radar", "niezauwa\u017cenie", "It slipped under the radar."),
    WordEntry("back to square one", "z powrotem do punktu wyj\u015bcia", "We're back to square one."),
    WordEntry("blow it out of proportion", "wyolbrzymia\u0107", "You're blowing it out of proportion."),
    WordEntry("cross that bridge when we come to it", "martwi\u0107 si\u0119 w swoim czasie",
      "We'll cross that bridge when we come to it."),
    WordEntry("easier said than done", "\u0142atwiej powiedzie\u0107 ni\u017c zrobi\u0107",
      "Quitting is easier said than done."),
    WordEntry("in the meantime", "tymczasem", "In the meantime, do the small task."),
    WordEntry("long story short", "kr\u00f3tko m\u00f3wi\u0105c", "Long story short, it failed."),
    WordEntry("make or break", "by\u0107 albo nie by\u0107", "This month is make or break."),
    WordEntry("pay off", "op\u0142aci\u0107 si\u0119", "The early mornings paid off."),
    WordEntry("stay on track", "trzyma\u0107 si\u0119 kursu", "One rule keeps you on track."),
    WordEntry("the tip of the iceberg", "wierzcho\u0142ek g\u00f3ry lodowej",
      "That's just the tip of the iceberg."),
  )

  /**
   * Like the idioms, each connective goes through WordEntry.derived on its way into `all`. It
   * comes last in the concatenation, so on a key clash with any earlier list it is the
   * connective's derived entry that distinctBy drops.
   */
  val connectives = listOf(
    WordEntry("regardless", "niezale\u017cnie od tego", "I'll ship it regardless."),
    WordEntry("meanwhile", "w mi\u0119dzyczasie", "Meanwhile, the deadline moved."),
    WordEntry("eventually", "w ko\u0144cu, z czasem", "It eventually paid off."),
    WordEntry("thereby", "tym samym", "He left, thereby ending the deal."),
    WordEntry("albeit", "aczkolwiek, cho\u0107", "It works, albeit slowly."),
    WordEntry("nonetheless", "niemniej jednak", "It's hard; nonetheless, do it."),
    WordEntry("nevertheless", "mimo to", "Nevertheless, the result stands."),
    WordEntry("whereas", "podczas gdy", "He plans, whereas she ships."),
    WordEntry("hence", "st\u0105d, dlatego", "Hence the new rule."),
    WordEntry("thus", "zatem", "Thus, the choice is simple."),
    WordEntry("accordingly", "odpowiednio, w zwi\u0105zku z tym", "Adjust the plan accordingly."),
    WordEntry("likewise", "podobnie, tak samo", "Likewise, cut the evening scroll."),
    WordEntry("otherwise", "w przeciwnym razie", "Start now, otherwise it slips."),
    WordEntry("furthermore", "co wi\u0119cej", "Furthermore, it saves money."),
    WordEntry("moreover", "ponadto", "Moreover, nobody noticed."),
    WordEntry("arguably", "mo\u017cna twierdzi\u0107, \u017ce", "It's arguably the best option."),
    WordEntry("presumably", "przypuszczalnie", "Presumably he forgot."),
    WordEntry("notably", "co godne uwagi", "Notably, the numbers doubled."),
    WordEntry("in essence", "w istocie", "In essence, it's one decision."),
    WordEntry("to some extent", "do pewnego stopnia", "That's true to some extent."),
    WordEntry("as opposed to", "w przeciwie\u0144stwie do", "Habits, as opposed to moods."),
    WordEntry("provided that", "pod warunkiem, \u017ce", "Fine, provided that you finish first."),
    WordEntry("with regard to", "je\u015bli chodzi o", "With regard to the price, it's fixed."),
    WordEntry("on the contrary", "wr\u0119cz przeciwnie", "On the contrary, it got easier."),
    WordEntry("in retrospect", "z perspektywy czasu", "In retrospect, it was obvious."),
    WordEntry("at the expense of", "kosztem", "Speed at the expense of quality."),
    WordEntry("in favour of", "na korzy\u015b\u0107", "He dropped it in favour of a simpler plan."),
    WordEntry("apart from", "poza, opr\u00f3cz", "Apart from that, the week was good."),
    WordEntry("as far as I can tell", "o ile mog\u0119 stwierdzi\u0107",
      "As far as I can tell, it works."),
    WordEntry("more often than not", "cz\u0119\u015bciej ni\u017c rzadziej",
      "More often than not, you'll skip it."),
  )

  /** Every entry once (by [WordEntry.key]); idioms and connectives go through [WordEntry.derived]. */
  val all = (adjectives + verbs + nouns + phrasalVerbs +
    idioms.map { WordEntry.derived(it) } +
    connectives.map { WordEntry.derived(it) }).distinctBy { it.key() }

  /** Shuffled per-level queues, consumed from the end. */
  val queues = LinkedHashMap<Int, MutableList<WordEntry>>()

  /**
   * Counts calls to next and is incremented on every call, whether or not a review entry is
   * returned. The review slot fires when the count is a multiple of 3, so calls 3, 6, 9 and so on
   * check for due words. It starts at 0 when the object is first initialised in the process and is
   * never reset or saved here, so the cadence restarts with each new process. Because it is a
   * public var, any outside write shifts which calls hit the review slot.
   */
  var pickCount = 0

  /**
   * Takes the next entry of [level] whose word isn't in [exclude], refilling
   * the level's queue once with a fresh shuffle when it runs dry.
   */
  fun nextFromQueue(level: Int, exclude: Set<String>): WordEntry? {
    // The pool is recomputed from `all` on every call. An empty pool means the level has no
    // entries at all, and returning null early lets next fall back to the other level without
    // creating a queue for this one.
    val pool = all.filter { it.level == level }
    if (pool.isEmpty()) return null
    // Allows at most one refill per call. After a reshuffle the queue holds only entries that
    // passed this call's exclude set, so the flag makes a second empty pass end the loop with null
    // instead of reshuffling forever.
    var refilled = false
    while (true) {
      // getOrPut stores an empty list the first time a level is asked for, so the first call for a
      // level always goes straight to the refill branch. The queue is looked up again on each pass
      // because the refill below replaces the map entry with a new list.
      val queue = queues.getOrPut(level) { ArrayList() }
      while (queue.isNotEmpty()) {
        // Taking from the end of an ArrayList avoids shifting the remaining elements. Entries that
        // fail the exclude check are removed too and never put back, so a word that became known
        // since the last shuffle is dropped from this queue for good. Example: queue [a, b, c]
        // with c known returns b and leaves [a] for the next call.
        val entry = queue.removeAt(queue.size - 1)
        // Only the en value is compared, so exclusion ignores the key and the level; the first
        // non-excluded entry from the end is returned at once.
        if (entry.en !in exclude) return entry
      }
      // Reached only when the queue ran dry after this call's own refill. Returning null then
      // tells next to try the other level.
      if (refilled) return null
      // Filtering out excluded entries before shuffling means a fresh queue holds only drawable
      // entries, so the next pass returns its last element immediately.
      val candidates = pool.filter { it.en !in exclude }
      // When every entry of the level is excluded, nothing is queued and null is returned. The
      // drained list stays in the map until a later call finds candidates again.
      if (candidates.isEmpty()) return null
      // Replaces the level's queue with a new shuffled copy. Since the queue is consumed from the
      // end, the shuffle alone decides the order, and each candidate is served at most once until
      // the next refill. Example: five level-3 entries with one known give a queue of four, served
      // over four calls before the next reshuffle.
      queues[level] = candidates.shuffled().toMutableList()
      refilled = true
    }
  }

  /**
   * Returns an entry and never null. On every third call it tries a due review entry; otherwise it
   * draws a queued entry of the chosen level, then one from the other level, then any entry at
   * random. Preferences are read on every call, so changes to the level, hard share, known or
   * review words affect the very next pick without clearing the queues.
   */
  fun next(context: Context): WordEntry {
    // A missing setting reads as 0, which is neither 2 nor 3. A user with no saved level therefore
    // uses the stored hard share, which itself defaults to 0.0 and so yields only level-2 targets.
    val englishLevel = FocusPrefs.getPrefs(context).getInt("english_level", 0)
    // Level 2 never gets hard entries, level 3 always does, others use the saved share.
    var hardShare = 0.0f
    // The stored share is only read when it can matter; for levels 2 and 3 any saved share is
    // ignored.
    if (englishLevel != 2) {
      hardShare = if (englishLevel != 3) FocusPrefs.getPrefs(context).getFloat("english_hard_share", 0.0f) else 1.0f
    }
    // Known words are the exclude set for both queue draws and are also removed from the due
    // review words. Marking a word known therefore takes it out of rotation on the next call,
    // apart from the last-resort random pick.
    val known = FocusPrefs.getEnglishWordsKnown(context)
    // Review words are matched against each entry's en value. A review word that matches no entry
    // in `all` can never come back through the review slot.
    val review = FocusPrefs.getEnglishWordsStruggling(context)
    // Incremented before the check, so the first call counts as 1 and the first review slot is the
    // third call. The increment also happens while the review set is empty, so after words are
    // added, checks resume at the next multiple of 3 rather than counting from zero.
    pickCount++
    // Every third pick brings back a word marked for review, if one is still unknown.
    if (review.isNotEmpty() && pickCount % 3 == 0) {
      // Scans all of `all` rather than the queues, so a due entry is returned without being taken
      // out of any queue and may still come up there later. Entries of either level qualify,
      // whatever the user's level or hard share.
      val due = all.filter { it.en in review && it.en !in known }
      // Picks uniformly among due entries, so the same review word can come back on consecutive
      // review slots. When every review word is already known, due is empty and the call falls
      // through to a normal draw instead of losing the turn.
      if (due.isNotEmpty()) return due.random()
    }
    // Math.random() returns a value in [0, 1). With a share of 0.0 the comparison is never true
    // and the target is always 2; with 1.0 it is always true and the target is always 3. A share
    // of 0.25 sends about one draw in four to level 3.
    val target = if (Math.random() < hardShare) 3 else 2
    // The chain still yields a result when a level is used up. If every level-3 entry is known, a
    // level-3 target is served from level 2. If both levels are exhausted, all.random() returns
    // any entry, known words included. all.random() throws only on an empty list, which cannot
    // happen here: the source lists are non-empty, and distinctBy keeps at least one entry.
    return nextFromQueue(target, known)
      ?: nextFromQueue(if (target != 3) 3 else 2, known)
      ?: all.random()
  }
}
